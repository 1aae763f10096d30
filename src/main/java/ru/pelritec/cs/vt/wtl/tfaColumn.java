/*
 * Holds one column of a transition table: one int per row, with the row count fixed at
 * construction, plus a string of mark characters. setTo ignores out-of-range rows and getCell
 * returns 0 for them. getColumn hands out a copy of the row values, and equ compares only the row
 * counts and values, never the marks.
 */
package ru.pelritec.cs.vt.wtl;

public class tfaColumn
{

	private StringBuffer mark;
	private int[] to;
	private int lTo;

/**
 * При создании колонки задается ее размерность. Выделяется память под
 * массив переходов в эту вершину.
 */
	public tfaColumn (int nVer)
	{
		int i;
		mark = new StringBuffer();
		to = new int[nVer];
		for(i=0;i<nVer;i++)	to[i] = 0; // вроде излишне... могут быть проблемы
		// After the loop i equals nVer, so lTo records the row count.
		lTo = i;	
	}

	public void setMark(char inpMark)
	{
		if(mark.length()>0) mark.delete(0,mark.length());
		mark.append(inpMark);
		return;
	}

	public StringBuffer getMark()
	{
		return mark;
	}

	public int[] getColumn ()
	{
		int[] to_column = new int[lTo];
		int i;
		
		for (i=0; i<lTo; i++)	to_column[i] = to[i];
		return to_column;
	}

	public int getCell ( int num_stat )
	{
		if(num_stat<0 || num_stat>=lTo) return 0;
		return to[num_stat];
	}

	public void setTo(int fromQ, int toQ)
	{
		if (fromQ < 0 || fromQ >= lTo) return;
		to[fromQ]= toQ;
		return;
	}

	public void markAppend(char inpMark)
	{
		boolean next = true;
		// Inserts inpMark before the first larger character and skips it if already present, so
		// marks built only by appending stay ascending without duplicates; e.g. "bd" plus 'c'
		// gives "bcd".
		for(int i=0;i<mark.length() && next; i++)
		{
			if(inpMark==mark.charAt(i))
			{
				next = false;
				break;
			}
			else
			{
			if (inpMark<mark.charAt(i))
				{
				next = false;
				mark.insert(i,inpMark);
				break;
				}
			}
		}
		if (next) mark.append(inpMark);
		return;
	}

	public int getRows()
	{
		return lTo;
	}

	public boolean equ(tfaColumn inpCol)
	{
		if(lTo != inpCol.lTo)
			return false;
		for(int i = 0; i< lTo; i++)
			if(to[i] != inpCol.to[i])
				return false;
		return true;
	}

}
