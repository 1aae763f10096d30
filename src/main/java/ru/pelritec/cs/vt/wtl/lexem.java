package ru.pelritec.cs.vt.wtl;

/**
 * One word read by a lexeme reader: its text and the code of its group.
 */
public class lexem {
    public int wordIndex;
    public int groupIndex;
    public StringBuffer textOfWord = new StringBuffer();
}
