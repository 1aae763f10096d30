package ru.pelritec.cs.vt.wtl;

/**
 * One state of a graph-form automaton, read from the arcs of a finiteAutomat node.
 */
public class faState {
    private reArc firstArc;

    public faState(reArc firstArc) {
        this.firstArc = firstArc;
    }

    /**
     * The final arc's code moved down by one, as charToColumn does (group 0 gives -2), or -1
     * when the state is not final.
     */
    public int getFinalState() {
        for (reArc a = firstArc; a != null; a = a.getNext()) {
            if (a.getMark() == null && a.getNodeTo() < 0) return a.getNodeTo() - 1;
        }
        return -1;
    }

    /**
     * The target of the arc naming ch, else of the other arc, else the final code.
     */
    public int getState(char ch) {
        int other = getFinalState();
        for (reArc a = firstArc; a != null; a = a.getNext()) {
            StringBuffer mark = a.getMark();
            if (mark == null) continue;
            if (mark.length() == 0) other = a.getNodeTo();
            else if (mark.indexOf(String.valueOf(ch)) >= 0) return a.getNodeTo();
        }
        return other;
    }
}
