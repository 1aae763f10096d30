/*
 * Turns a finiteAutomat into a transition table split into columns, plus a map from characters to
 * columns. The constructor collects every arc character into the sorted allChars. It builds column
 * 0 from empty-marked arcs and one column per distinct pattern of targets, merging characters that
 * share a pattern. It then cuts each column's characters into runs of consecutive codes, kept in
 * the parallel range arrays and ordered through byChar. Finally it shifts negative codes, appends
 * an Other column when the automaton has one, and drops rows whose cells all hold one negative
 * code; the getters only read the result.
 */
package ru.pelritec.cs.vt.wtl;

import java.util.Vector;

public class charToColumn {

    /**
     * Capacity of the five parallel range arrays; incRanges adds 8 once count reaches limit - 1.
     */
    private int limit = 8;
    private int count = 0;
    private char fChar[] = new char[limit];
    private char lChar[] = new char[limit];
    private int index[] = new int[limit];
    private int charCnt[] = new int[limit];
    // Ключи fChar, lChar и index упорядоченных по fChar
    private int byChar[] = new int[limit];
    
    // Ключи всех непустых символов, используемых автоматом
    private StringBuffer allChars = new StringBuffer();

    private finiteAutomat fA;
    /**
     * Columns as tfaColumn: position 0 holds each state's empty-mark target, then one column per
     * distinct target pattern marked with its characters, and with Other a copy of column 0 last.
     */
    private Vector vCl;

    /* Построение по автомату таблицы переходов
     * в виде столбцов и диапазонов символов.
     */
    public charToColumn(finiteAutomat fA) {
        int i;

        this.fA = fA;

        // With no automaton vCl stays null, so the column getters throw NullPointerException.
        if (fA == null) return;

        // Признак наличия в автомате заменителя Other
        boolean other = this.fA.getFlagOther();

        vCl = new Vector();
        tfaColumn wk;

        // Число состояний автомата
        int states = this.fA.getWorkNodesCount() + 1;
        
        // Формируем определение строки allChars (ключи всех непустых символов автомата)

        reArc firstArc;
        StringBuffer chrs;
        // addMark keeps allChars sorted and free of duplicates, so the column loop below visits
        // characters in ascending order and every column mark stays ascending.
        for (i = 0; i < states; i++) {
        	firstArc = fA.getFirstFrom(i);
        	while (firstArc != null) {
        		chrs = firstArc.getMark();
            	addMark (chrs);
        		firstArc = firstArc.getNext();
        	}
        }

        int a=-1;

        // Начальный столбец
        wk = new tfaColumn(states);

        firstArc = null;
        int to;
        for (i = 0; i < states; i++) {
        	// 0 means no empty-marked arc; the first arc with an empty mark, or with a null mark
        	// and a negative target, sets the cell.
        	wk.setTo (i, 0);
        	firstArc = fA.getFirstFrom(i);
        	while (firstArc != null) {
        		// Поиск TO для эпсилон дуг и дуг с пустыми маркировками
        		to = firstArc.getNodeTo();
        		if((chrs = firstArc.getMark()) == null && to < 0) {
                	wk.setTo (i, to);
        			break;
        		}
        		if (chrs.length() == 0) {
                	wk.setTo (i, to);
        			break;
        		}

            	firstArc = firstArc.getNext();
        	}
       }
       vCl.add(wk);

        // Основной алгоритм создания таблицы переходов
       char ch;
       tfaColumn wk1;
       int j;
       int iPos;

       wk1 = new tfaColumn(states);

       // Cell i is the target of the first arc from state i whose mark holds ch, else 0, so arc
       // order decides between arcs sharing a character.
       for (iPos = 0; iPos < allChars.length(); iPos++) {
    	   ch = allChars.charAt(iPos);
           wk1.setMark(ch);
    	   for (i = 0; i < states; i++) {
               wk1.setTo(i, 0);

            	firstArc = fA.getFirstFrom(i);
            	arcs:
            	while (firstArc != null) {
            		if ((chrs = firstArc.getMark()) != null) {
            			for (j = 0; j < chrs.length(); j++) {
            				if (chrs.charAt(j) == ch) {
                                wk1.setTo(i, firstArc.getNodeTo());
            					break arcs;
            				}
            			}
            		}

                	firstArc = firstArc.getNext();
            	}
           }

           // Column 0 is already stored, so matching starts at 1. A character whose column equals
           // an existing one joins that column's mark and wk1 is reused; otherwise wk1 is kept and
           // a new one is made. Example: 'a' and 'b' sending every state to the same targets share
           // the mark "ab".
           if (vCl.size() != 0) {
               for (j = 1; j < vCl.size(); j++) {
                   if (wk1.equ((tfaColumn) vCl.elementAt(j))) {
                       ((tfaColumn) vCl.elementAt(j)).markAppend(ch);
                       // -1 signals a match; a scan without one leaves j at vCl.size().
                       j = -1;
                       break;
                   }
               }
               if (j >= 0) {
                   vCl.add(wk1);
            	   wk1 = new tfaColumn(states);
               }
           } else {
                vCl.add(wk1);
                wk1 = new tfaColumn(states);
           }
       }

       // Формируем описание диапазонов
       
       int first;
       
       // Each mark is cut into runs of consecutive characters. i is raised before newRange, so
       // column i's ranges get index i + 1. Example: mark "abcx" on column 1 breaks at 'x' (where
       // 'd' was expected) and gives ranges a–c and x–x, both with index 2.
       i = 1;
       while (i < vCl.size()) {
    	   StringBuffer mk = ((tfaColumn) vCl.elementAt(i)).getMark();
    	   i++;

    	   ch = mk.charAt(0);
    	   first = 0;

    	   for (j = 1; j < mk.length(); j++) {
    		   ch++;
    		   if (mk.charAt(j) != ch) {
    			   newRange(mk.charAt(first), mk.charAt(j-1), i);
    			   first = j;
    			   ch = mk.charAt(j);
    		   }
    	   }
    	   newRange(mk.charAt(first), mk.charAt(j-1), i);
       }
       
       // Учитываем отброс и ошибочное возвращение -1
       wk = (tfaColumn) vCl.elementAt(0);

       int j_Other = 0;

       if (other) {
           j_Other = wk.getCell(0);
       }

       // Negative codes move down by one, leaving -1 for the start state's end-of-input cell set
       // below. A row whose column 0 holds, say, -1 gets -2 there and in every column where it had
       // no transition (0). In other rows, 0 becomes j_Other (only rows 0 and j_Other, with Other
       // on) or -0x7fffffff, and negative cells also shift by one.
       for(i = 0;i < states;i++){
           if(wk.getCell(i) < 0){
               int q = wk.getCell(i) - 1;
               wk.setTo(i, q);
               for (j = 1; j < vCl.size(); j++) {
            	   wk1 = (tfaColumn) vCl.elementAt(j);
                   if (wk1.getCell(i) == 0) {
                       wk1.setTo(i, q);
                   }
               }
           } else {
               for (j = 0; j < vCl.size(); j++) {
            	   wk1 = (tfaColumn) vCl.elementAt(j);
                   a = wk1.getCell(i);
                   if (a == 0) {
                       if(other == true && (i == 0 || i == j_Other)){
                           wk1.setTo(i, j_Other);
                       }else{
                           wk1.setTo(i, -0x7fffffff);
                       }
                   } else if (a < 0) {
                	   wk1.setTo(i, a-1);
                   }
               }
           }
       }

       /* Если в автомате был заменитель Other, то добавляем в конец
        * копию начального столбца и помещаем в начальный столбец
        * строки Other первый найденный в ней отрицательный код.
        */
       if (other) {
    	   wk = (tfaColumn) vCl.elementAt(0);
           tfaColumn wk2 = new tfaColumn(states);
           
           for (i = 0; i < states; i++) {
               wk2.setTo(i, wk.getCell(i));
           }
           vCl.add(wk2);
           
           int otherCode=wk.getCell(j_Other);
           
           for(i = 1; i < vCl.size(); i++){
               // otherCode ends as the first negative cell of row j_Other in columns 1 onward, the
               // copy included. Column 0 takes it only if one is found.
               otherCode = ((tfaColumn)vCl.elementAt(i)).getCell(j_Other);
               if(otherCode < 0)break;
           }
           if (otherCode < 0) {
               wk.setTo(j_Other, otherCode);
           }
       }
       
       // Запрещаем возврат в начальное состояние
       wk = (tfaColumn) vCl.elementAt(0);
       
       // End of input in the start state gives -1 (EOF), whatever the passes above left there.
       wk.setTo(0, -1);

       // Сжимаем таблицу (удаление строк, все переходы которых дают один и тот же код завершения)

       int columnCount = vCl.size();
       int[][] table = new int[states][columnCount];
       
       // Копируем таблицу в массив
       for (j = 0; j < vCl.size(); j++) {
    	   wk = (tfaColumn) vCl.elementAt(j);
    	   for (i = 0; i < states; i++) {
    		   table[i][j] = wk.getCell(i); 
    	   }
       }
       
       int cCode;
       
       for (i = 1; i < states; i++) {
    	   // Row 0 always stays. A row is removed only if its column 0 is negative and every
    	   // column holds that same code; otherwise cCode turns 0.
    	   if ((cCode = table[i][0]) >= 0) continue;
    	   for (j = 1; j < columnCount; j++) {
    		   if (table[i][j] != cCode) {
    			   cCode = 0;
    			   break;
    		   }
    	   }
    	   if (cCode < 0) {
        	   // Later rows move up; then cells pointing to state i get its code directly, and
        	   // pointers above i drop by one.
        	   for (int i1 = i + 1; i1 < states; i1++) {
        		   for (j = 0; j < columnCount; j++) {
        			   table[i1-1][j] = table[i1][j]; 
        		   }
        	   }
        	   states--;
        	   for (int i1 = 0; i1 < states; i1++) {
        	       for (j = 0; j < columnCount; j++) {
        	    	   if (table[i1][j] == i) {
        	    		   // Clearing 0x40000000 leaves the top bits as 10 instead of 11: -2
        	    		   // (0xFFFFFFFE) becomes 0xBFFFFFFE. fAutomatAsMTable and
        	    		   // fAutomatAsSTable push a character back only when both bits are set,
        	    		   // and they OR the bit back into the reported code, so there such a cell
        	    		   // keeps its character and still reports -2.
        	    		   table[i1][j] = cCode & 0xbfffffff;
        	    	   } else if (table[i1][j] > i) {
        	    		   table[i1][j]--;
        	    	   }
        	       }
        	   }
        	   // i-- re-checks the row that moved into slot i.
        	   i--;
    	   }
       }
       
       /* Пересоздаем столбцы таблицы только в том случае,
        * если из таблицы были удалены строки (т.е.
        * количество строк после компрессии стало меньше исходного)
        */
       if (states < fA.getWorkNodesCount() + 1) {
           for (j = 0; j < columnCount; j++) {
        	   wk = new tfaColumn(states);
        	   for (i = 0; i < states; i++) {
            	   wk.setTo(i, table[i][j]);
        	   }
        	   vCl.set(j, wk);
           }
       }
	}
    
    /**
     * Inserts each character at its sorted place in allChars, skipping ones already present. p is
     * negated at the first larger character, so p <= 0 means insert at -p. A positive p means the
     * scan ran off the end, or allChars was empty (p = 1), and the character is appended. Example:
     * "bd" with 'c' gives p = -1 and "bcd"; with 'e', p = 2 and "bde".
     */
    public void addMark(String chrs) {
    	if (chrs == null || chrs.length() == 0) return;
    	nextChar:
    	for (int i = 0, p; i < chrs.length(); i++) {
    		char ch = chrs.charAt(i);
    		if (allChars.length() != 0) {
    			for (p = 0; p < allChars.length(); p++) {
    				if (allChars.charAt(p) == ch) {
    					continue nextChar;
    				} else if (allChars.charAt(p) > ch) {
    					p = -p;
    					break;
    				}
    			}
    		} else {
    			p = 1;
    		}
    		if (p <= 0) {
    			allChars.insert(-p, ch);
    		} else {
    			allChars.append(ch);
    		}
    	}
    }
    
    /**
     * Same sorted insertion, for the StringBuffer marks read from arcs.
     */
    public void addMark(StringBuffer chrs) {
    	if (chrs == null || chrs.length() == 0) return;
    	nextChar:
    	for (int i = 0, p; i < chrs.length(); i++) {
    		char ch = chrs.charAt(i);
    		if (allChars.length() != 0) {
    			for (p = 0; p < allChars.length(); p++) {
    				if (allChars.charAt(p) == ch) {
    					continue nextChar;
    				} else if (allChars.charAt(p) > ch) {
    					p = -p;
    					break;
    				}
    			}
    		} else {
    			p = 1;
    		}
    		if (p <= 0) {
    			allChars.insert(-p, ch);
    		} else {
    			allChars.append(ch);
    		}
    	}
    }
    
    public StringBuffer getAllChars() {
    	return allChars;
    }
    
    public StringBuffer getColumnMark(int cIndex) {
    	if (cIndex < 0 || cIndex >= vCl.size()) return null;
    	return ((tfaColumn)vCl.elementAt(cIndex)).getMark();
    }
       
    /**
     * Grows all five arrays by 8, copying the first count slots; the limit - 1 threshold keeps
     * byChar[count + 1] in bounds for the shift in newRange.
     */
    private void incRanges() {
    	if (count >= limit-1) {
    		limit += 8;
    		char[] wFChar = fChar;
    		fChar = new char[limit];
    		int i;
    		for (i = 0; i < count; i++) {
    			fChar[i] = wFChar[i];
    		}
    		wFChar = lChar;
    		lChar = new char[limit];
    		for (i = 0; i < count; i++) {
    			lChar[i] = wFChar[i];
    		}
    		int wIndex[] = index;
    		index = new int[limit];
    		for (i = 0; i < count; i++) {
    			index[i] = wIndex[i];
    		}
    		int wlCharCnt[] = charCnt;
    		charCnt = new int[limit];
    		for (i = 0; i < count; i++) {
    			charCnt[i] = wlCharCnt[i];
    		}
    		int wbyChar[] = byChar;
    		byChar = new int[limit];
    		for (i = 0; i < count; i++) {
    			byChar[i] = wbyChar[i];
    		}
    	}
    }

    /**
     * Writes the range into slot count, then finds its byChar position by first character. A range
     * whose first character is already present returns without raising count, so its slot is
     * reused by the next call. Otherwise byChar entries from k move up one and count grows.
     */
    private void newRange(char firstChar, char lastChar, int indx) {
    	if (count >= limit - 1) {
    		incRanges();
    	}
    	fChar[count] = firstChar;
    	lChar[count] = lastChar;
    	index[count] = indx;
    	charCnt[count] = 0;
    	int k;
    	for (k = 0; k < count; k++) {
    		int g = byChar[k];
    		if (firstChar == fChar[g]) {
    			return;
    		}
    		if (firstChar < fChar[g]) {
    			break;
    		}
    	}
    	if (firstChar < fChar[byChar[k]]) {
    		for (int i = count+1; i > k; i--) {
    			byChar[i] = byChar[i-1];
    		}
    		byChar[k] = count;
    		count++;
    	} else {
    		byChar[count] = count;
    		count++;
    	}
    }

    private void delRange(int ind) {
    	if (ind >= count) {
    		return;
    	}
    	int i;
    	for (i = 0; i < count; i++) {
    		int j = byChar[i];
    		if (j == ind) {
    			break;
    		}
    		if (j > ind) {
    			byChar[i] = j-1;
    		}
    	}
    	for (int j = i + 1; j < count; j++) {
    		int k = byChar[j];
    		if (k > ind) {
    			byChar[i] = k-1;
    		} else {
    			byChar[i] = k;
    		}
    		i++;
    	}
    	for (i = ind+1; i < count; i++) {
    		fChar[i - 1] = fChar[i];
    		lChar[i - 1] = lChar[i];
    		index[i - 1] = index[i];
    		charCnt[i - 1] = charCnt[i];
    	}
    	count--;
    }

    /**
     * Scans ranges by ascending first character and stops at the first one starting after ch,
     * since all later ones do too. Example: with ranges a–c and x–x, 'b' returns their index; 'm'
     * passes a–c, stops at x and gives -1.
     */
    public int getIndexOfChar(char ch) {
    	for (int i = 0; i < count; i++) {
    		int g = byChar[i];
    		if (ch < fChar[g]) {
    			break;
    		}
    		if (ch <= lChar[g]) {
    			return index[g];
    		}
    	}
    	return -1;
    }

    public int getRangesCount() {
    	return count;
    }

    public int getColumnsCount() {
        return vCl.size();
    }

    public int getRows() {
    	return ((tfaColumn)vCl.elementAt(0)).getRows();
    }

    public int getStateTo(int index, int cIndx) {
    	if (cIndx >= vCl.size()) return 0;
        return ((tfaColumn)vCl.elementAt(cIndx)).getCell(index);
    }

    /**
     * ind is a position in first-character order; outside 0..count-1 these getters give -1 or 0.
     */
    public int getRangeIndex(int ind) {
    	if (ind < 0 || ind >= count) return -1;
    	return index[byChar[ind]];
    }

    public char getFirstCharOfRange(int ind) {
    	if (ind < 0 || ind >= count) return 0;
    	return fChar[byChar[ind]];
    }

    public char getLastCharOfRange(int ind) {
    	if (ind < 0 || ind >= count) return 0;
    	return lChar[byChar[ind]];
    }
}
