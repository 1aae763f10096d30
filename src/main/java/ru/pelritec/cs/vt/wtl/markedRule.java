package ru.pelritec.cs.vt.wtl;

import java.util.Vector;

/**
 * A rule with a marker before right symbol markerIndex (at the end when it equals the length).
 * In an LR state it holds its lookahead symbols, its type (0 base configuration, 1 added by
 * closure) and the state reached by moving the marker over the next symbol (-1 at the end).
 * A marker of a rule's own getRSymbol carries the row of that position in the LL(1) table.
 */
public class markedRule {
    private rule r;
    private int markerIndex;
    private int type;
    private Vector context = new Vector();
    int stateTo = -1;
    int stateIndex = -1;

    public markedRule(rule r, int markerIndex, int type) {
        this.r = r;
        this.markerIndex = markerIndex;
        this.type = type;
    }

    public rule getRule() {
        return r;
    }

    public int getMarkerIndex() {
        return markerIndex;
    }

    public int getStateTo() {
        return stateTo;
    }

    public Vector getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public int getStateIndex() {
        return stateIndex;
    }
}
