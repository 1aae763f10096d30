/*
 * Reads one lexeme per getLexem call with a table-driven automaton: charToIndex maps each
 * character to a column, and controlTable[state][column] gives the next state or, when negative, a
 * finish code. Consumed characters gather in w and move into the returned lexem. The code's top
 * two bits decide whether the last character is kept or pushed back; there is no Other column.
 */
package ru.pelritec.cs.vt.wtl;

/* Конечный детерминированный автомат, организованный в виде таблицы переходов. */
public class fAutomatAsSTable {
    private int index = 0;
    private textReader inp;
    private StringBuffer w = new StringBuffer();
    private boolean inputExists = false;
    private int[][] controlTable;
    private charToIndex chToI;

    public fAutomatAsSTable(int index, charToIndex chToI, int[][] ctrtbl, textReader inp) {
        this.index = index;
        this.inp = inp;
        if (inp != null) {
            inputExists = true;
        }
        controlTable = ctrtbl;
        this.chToI = chToI;
    }

    public fAutomatAsSTable(charToIndex chToI, int[][] ctrtbl, textReader inp) {
        this.inp = inp;
        if (inp != null) {
            inputExists = true;
        }
        controlTable = ctrtbl;
        this.chToI = chToI;
    }

    public lexem getLexem() {
        int inputChar = -1;
        int dataS = -1;
        int chI;
        if (inputExists) {
            dataS = 0;
            while (dataS >= 0) {
                if ((inputChar = inp.read()) < 0) {
                    chI = 0;
                    inputExists = false;
                } else {
                    chI = chToI.getIndexOfChar((char) inputChar);
                }
                // A character without a column ends the lexeme at once in the start state with
                // -0x7fffffff; in any other state it is read through column 0, the end-of-input
                // column.
                if (chI < 0 || chI >= controlTable[dataS].length) {
                    if (dataS == 0) {
                        dataS = -0x7fffffff;
                        break;
                    }
                    chI = 0;
                }
                dataS = controlTable[dataS][chI];
                // At end of input the cell is final whatever its sign; a non-negative one is
                // reported as -0x7fffffff below.
                if (inputChar < 0) {
                    break;
                }
                // Characters are added here only while the run goes on; the one that ends it is
                // handled after the loop by its code bits.
                if (dataS >= 0) {
                    w.append((char) inputChar);
                }
            }
        }
        // Оба старших бита установлены - символ возвращается во вход; -1 (no reader, end of input) is neither returned nor kept
        if ((dataS & 0xc0000000) == 0xc0000000) {
            if (inputChar >= 0) inp.back(inputChar);
        } else if (inputChar >= 0) {
            w.append((char) inputChar);
        }
        lexem res = new lexem();
        res.wordIndex = 0;
        // Negative codes get 0x40000000 back. The start-state -0x7fffffff has top bits 10, so that
        // character is kept and the group comes out as -0x3fffffff.
        res.groupIndex = dataS >= 0 ? -0x7fffffff : (dataS | 0x40000000);
        int l;
        if ((l = w.length()) > 0) {
            res.textOfWord.append(w);
            w.delete(0, l);
        }
        return res;
    }

    public int getIndex() {
        return index;
    }
}
