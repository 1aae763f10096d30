/*
 * Runs a table-driven automaton over a textReader: charToIndex turns each character into a column,
 * and controlTable[state][column] gives the next state or, when negative, a finish code. getLexem
 * collects consumed characters in w and moves them into the returned lexem. The finish code's top
 * two bits decide whether the last character is kept or pushed back. After end of input, or with a
 * null reader, calls return -1 with empty text.
 */
package ru.pelritec.cs.vt.wtl;

/* Конечный детерминированный автомат, организованный в виде таблицы переходов
 */

public class fAutomatAsMTable {
    private int index = 0;
    private int hasOther = 0;
    private textReader inp;
    private StringBuffer w = new StringBuffer();
    private boolean inputExists = false;
    private int[][] controlTable;
    private charToIndex charToI;

    // Конструктор
    public fAutomatAsMTable(int index, charToIndex chToI, int[][] ctrtbl, textReader inp){
        this.index = index;
        this.inp = inp;
        if(inp != null){
            inputExists = true;
        }
        controlTable = ctrtbl;
        charToI = chToI;
    }
    
    public fAutomatAsMTable(charToIndex chToI, int[][] ctrtbl, textReader inp){
        this.inp = inp;
        if(inp != null){
            inputExists = true;
        }
        controlTable = ctrtbl;
        charToI = chToI;
    }

    // Получение лексемы
    public lexem getLexem(){
        int inputChar = -1;
        int dataS = -1;
        int chI;
        boolean columnFound;

        if(inputExists){
            dataS = 0;
            while(true){
                if((inputChar = inp.read()) < 0) {
                	// Column 0 doubles as the end-of-input column.
                	chI = 0;
                	inputExists = false;
                }else{
                	chI = charToI.getIndexOfChar((char)inputChar);
                }
                columnFound = true;
                // A character with no range, or a column the row lacks, uses the last column only
                // after setOther(1); otherwise the lexeme ends with -0x7fffffff.
                if (chI < 0 || chI >= controlTable[dataS].length) {
                	columnFound = false;
                	if (hasOther == 1) {
                		chI = controlTable[dataS].length - 1;
                		columnFound = true;
                	}
                }
                if (!columnFound) {
					dataS = -0x7fffffff;
                } else {
                    dataS = controlTable[dataS][chI];
                    if (inputChar >= 0 && dataS >=0) {
                        w.append((char)inputChar);
                        continue;
                    }
                }
                // Оба старших бита установлены - символ возвращается во вход
                if ((dataS & 0xc0000000) == 0xc0000000) {
                    inp.back(inputChar);
                }else if (inputChar >= 0){
                    w.append((char)inputChar);
                }
                break;
            }
        }
        lexem res = new lexem();
        res.wordIndex = 0;
        // OR-ing 0x40000000 restores the bit that a kept-character code had cleared. A cell
        // 0xBFFFFFFE keeps the character and reports -2, just as a cell -2 pushes it back and
        // reports -2; -0x7fffffff comes out as -0x3fffffff.
        res.groupIndex = dataS >= 0?-0x7fffffff:(dataS | 0x40000000);
        int l;
		if ((l = w.length()) > 0) {
			res.textOfWord.append(w);
			w.delete(0, l);
		}
        return res;
    }

    public int getIndex(){
        return index;
    }

    /**
     * Only the value 1 turns on the last-column fallback.
     */
    public void setOther (int other) {
    	
    	hasOther = other;
    }
}
