/*
 * Reads a string one character at a time, returning -1 at its end; back stores one value that the
 * next read returns before advancing.
 */
package ru.pelritec.cs.vt.wtl;

public class textReader 
{
	private String inStr;
	private int c;
	private int pos;
	private int l;
	
	public textReader(String inp)
	{
		inStr = inp;
		pos = 0;
		l = inStr.length();
		c = -1;
	}

	public void back(int inp)
	{
		c = inp;
		return;
	}

	public int read()
	{
		if (c != -1)
		{
			int tempi = c;
			c = -1;
			return tempi;
		}
		if (pos < l)
			return inStr.charAt(pos++);
		else
			return -1;
	}

}
