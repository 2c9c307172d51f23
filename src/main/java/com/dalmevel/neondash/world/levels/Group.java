/*
 * Describes a numbered group, its trigger type and the event id lists it fires, and reads and
 * writes them in the level stream format. Empty lists are null: write stores null as count 0, and
 * the reader leaves count 0 as null.
 */
package com.dalmevel.neondash.world.levels;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Group
{
	public enum Type{ GroupEmptied, GroupTriggered, MemberTriggered, OnMemberTriggered }
	
	public int id = -1;
	public List<Integer> onEvents = null;
	public List<Integer> offEvents = null;
	public Type type;
	
	public Group(int id,Type type,List<Integer> onEvents,List<Integer> offEvents)
	{
		this.id = id;
		this.onEvents = onEvents;
		this.offEvents = offEvents;
		this.type = type;
	}
	
	public Group(Level level,ObjectInputStream in)
	throws Exception
	{
		id = in.readInt();
		int nOnEvents = in.readInt();
		if(nOnEvents > 0)
		{
			onEvents = new ArrayList<Integer>();
			for(int i=0;i<nOnEvents;i++)
				onEvents.add(in.readInt());
		}
		// Off events exist from version 11 and the type name from version 6; older groups get
		// GroupEmptied.
		if(level.serialVersion >= 11)
		{
			int nOffEvents = in.readInt();
			if(nOffEvents > 0)
			{
				offEvents = new ArrayList<Integer>();
				for(int i=0;i<nOffEvents;i++)
					offEvents.add(in.readInt());
			}
		}
		if(level.serialVersion >= 6)
			type = Type.valueOf(in.readUTF());
		else type = Type.GroupEmptied;
	}
	public void write(ObjectOutputStream out)
	throws Exception
	{
		out.writeInt(id);
		if(onEvents == null)out.writeInt(0);
		else
		{
			out.writeInt(onEvents.size());
			for(Integer i : onEvents)
				out.writeInt(i);
		}
		if(offEvents == null)out.writeInt(0);
		else
		{
			out.writeInt(offEvents.size());
			for(Integer i : offEvents)
				out.writeInt(i);
		}
		out.writeUTF(type.name());
	}
}
