package com.me.bubblelevelgenerator;

public class Cell
{
	public int i, j;
	public int type;
	
	public Cell(int i, int j, int type)
	{
		this.i = i;
		this.j = j;
		this.type = type;
	}
}
