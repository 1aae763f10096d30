package ru.pelritec.cs.vt.wtl;

import java.util.Vector;

/**
 * A grammar rule: a left part (null for the augmented rule of the LR tables) and its right
 * part, with the selection set and the markers before each right symbol.
 */
public class rule {
    private symbol leftPart;
    private Vector right = new Vector();
    private Vector rSymbols = new Vector();
    private Vector selSet = new Vector();

    public rule(symbol leftPart) {
        this.leftPart = leftPart;
    }

    public void addSymbol(symbol s) {
        right.add(s);
        rSymbols.add(new markedRule(this, right.size() - 1, 0));
    }

    public symbol getLeftPart() {
        return leftPart;
    }

    public int getLength() {
        return right.size();
    }

    /**
     * Right symbol i, or null outside the right part.
     */
    public symbol getSymbol(int i) {
        if (i < 0 || i >= right.size()) return null;
        return (symbol) right.get(i);
    }

    public Vector getSelSet() {
        return selSet;
    }

    /**
     * The marker standing before right symbol i, or null outside the right part.
     */
    public markedRule getRSymbol(int i) {
        if (i < 0 || i >= rSymbols.size()) return null;
        return (markedRule) rSymbols.get(i);
    }
}
