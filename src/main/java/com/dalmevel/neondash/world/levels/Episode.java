package com.dalmevel.neondash.world.levels;

public class Episode
{
	/**
	 * Not referenced anywhere; Episode's serialVersion defaults to 0.
	 */
	public static final int currentSerialVersion = 0;
	
	public int index;
	public int serialVersion = 0;
	
	public Episode(int index)
	{
		this.index = index;
	}
}
