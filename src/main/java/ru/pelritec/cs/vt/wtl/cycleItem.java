/*
 * Pairs two public ints, code and index, set by the constructor.
 */
package ru.pelritec.cs.vt.wtl;

class cycleItem {
    public int code = 0;
    public int index = 0;
    public cycleItem(int code, int index) {
        this.code = code;
        this.index = index;
    }
    
}
