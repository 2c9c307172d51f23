/*
 * Keeps an Area as an open chain and appends a group number after the Area data.
 */
package com.dalmevel.neondash.world.levels;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Circuit extends Area
{
	public int group;
	
	public Circuit(Area c)
	{
		super(c);
		closed = false;
	}
	
	public Circuit(Level level,Point2D[] outline)
	{
		super(level, outline);
		closed = false;
	}
	public Circuit(Level level,ObjectInputStream in)
	throws Exception
	{
		super(level, in);
		// Overrides the closed flag read from the stream.
		closed = false;
		group = in.readInt();
	}
	public void write(ObjectOutputStream out)
	throws Exception
	{
		super.write(out);
		out.writeInt(group);
	}
}
