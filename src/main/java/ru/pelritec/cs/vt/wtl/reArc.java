package ru.pelritec.cs.vt.wtl;

/**
 * One arc of a finiteAutomat node, kept in a singly linked list. A mark with characters is a
 * transition on any of them, an empty mark is "other", a null mark with a target >= 0 is an
 * epsilon arc, and a null mark with a negative target makes the node final for group -(target+1).
 */
public class reArc {
    private StringBuffer mark;
    private int nodeTo;
    private reArc next;

    public reArc(StringBuffer mark, int nodeTo, reArc next) {
        this.mark = mark;
        this.nodeTo = nodeTo;
        this.next = next;
    }

    public StringBuffer getMark() {
        return mark;
    }

    public int getNodeTo() {
        return nodeTo;
    }

    public reArc getNext() {
        return next;
    }
}
