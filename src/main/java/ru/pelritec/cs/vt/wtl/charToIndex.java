/*
 * Maps characters to column indexes through a list of character ranges. addRange stores each range
 * in the parallel arrays fChar, lChar, index and charCnt in arrival order, and byChar lists their
 * slots by first character. getIndexOfChar can therefore scan ranges in that order and stop early;
 * it also counts hits per range, which getCharConvertCount reads back.
 */
package ru.pelritec.cs.vt.wtl;

public class charToIndex {

    private int limit = 8;
    private int count = 0;
    private char fChar[] = new char[limit];
    private char lChar[] = new char[limit];
    private int index[] = new int[limit];
    private int charCnt[] = new int[limit];
    // Ключи fChar, lChar и index упорядоченных по fChar
    private int byChar[] = new int[limit];

    /**
     * Grows all five arrays by 8, copying the first count slots; the limit - 1 threshold keeps the
     * spare slot that addRange's shift writes at byChar[count + 1].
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
     * Equal first characters are kept, not skipped: only a strictly larger first character moves
     * an existing range up, so the new range goes after its equals. Ranges are not checked for
     * overlap.
     */
    public void addRange(char frstChar, char lstChar, int indx) {
    	if (count >= limit - 1) {
    		incRanges();
    	}
    	fChar[count] = frstChar;
    	lChar[count] = lstChar;
    	index[count] = indx;
    	charCnt[count] = 0;
    	int k;
    	for (k = 0; k < count; k++) {
    		int g = byChar[k];
    		if (frstChar < fChar[g]) {
    			for (int i = count+1; i > k; i--) {
    				byChar[i] = byChar[i-1];
    			}
    			byChar[k] = count;
    			count++;
    			return;
    		}
    	}
    	byChar[count] = count;
    	count++;
    }

    public int getIndexOfChar(char ch) {
    	// Returns the index of the first range, in order, that contains ch, or -1, and counts
    	// the character in that range.
    	for (int i = 0; i < count; i++) {
    		int g = byChar[i];
    		if (ch < fChar[g]) {
    			break;
    		}
    		if (ch <= lChar[g]) {
    			charCnt[g]++;
    			return index[g];
    		}
    	}
    	return -1;
    }

    public int getRangesCount() {
    	return count;
    }

    /**
     * ind is a position in first-character order, not arrival order; outside 0..count-1 the
     * getters give -1 or 0.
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

    public int getCharConvertCount(int ind) {
    	// The number of characters that getIndexOfChar has converted through the range.
    	if (ind < 0 || ind >= count) return 0;
    	return charCnt[byChar[ind]];
    }
}
