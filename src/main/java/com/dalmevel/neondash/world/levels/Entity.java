/*
 * Holds one placed entity: position, angle, game type, and its group and trigger id lists. They
 * are read from a level stream whose serialVersion decides which fields exist and in what form.
 * Older streams are converted on read, and write always emits the newest layout, so saving
 * upgrades the data.
 */
package com.dalmevel.neondash.world.levels;

import com.dalmevel.neondash.world.GameEntity;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Entity
{
	public float x;
	public float y;
	public String name;
	public GameEntity entity;
	public int spawnOn = -1;
	public int[] groups = null;
	public int[] triggeredBy = new int[0];
	public int[] triggeredBy2 = new int[0];
	public int[] onInit = new int[0];
	public boolean invincible = false;
	public Object gameObject = null;
	public float ang = 0;
	public boolean spawnOnLoad = false;
	
	public Entity(float x,float y,GameEntity entity)
	{
		this.x = x;
		this.y = y;
		this.name = entity.name();
		this.entity = entity;
	}
	
	public Entity(float x,float y,String name)
	{
		this.x = x;
		this.y = y;
		this.name = name;
		// Enum valueOf throws IllegalArgumentException for a name that is not a GameEntity
		// constant.
		this.entity = GameEntity.valueOf(name);
	}
	
	public Entity(Level level,ObjectInputStream in)
	throws Exception
	{
		x = in.readFloat();
		y = in.readFloat();
		name = (String)in.readObject();
		if(level.serialVersion >= 17){ entity = GameEntity.valueOf(name); }
		else
		{
			// Streams before version 17 used older type names; these map them to current constant
			// names before lookup.
			if(name.equals("SLeaper")) name = "LeaperStraight";
			if(name.equals("HLeaper")) name = "LeaperHori";
			if(name.equals("VLeaper")) name = "LeaperVert";
			if(name.equals("MiniDrone")) name = "DroneMini";
			if(name.equals("BSlicer")) name = "SlicerBouncy";
			if(name.equals("BBlender")) name = "BlenderBouncy";
			if(name.equals("RotatingBlender")) name = "BlenderRotating";
			if(name.equals("MBBlender")) name = "BlenderBouncyRotating";
			if(name.equals("NMBBlender")) name = "BlenderBouncyRotatingNeutral";
			entity = GameEntity.valueOf(name);
		}
		if(level.serialVersion >= 10) ang = in.readFloat();
		spawnOn = in.readInt();
		if(level.serialVersion >= 16)
		{
			int nGroups = in.readInt();
			// A count of zero leaves groups null, matching write, which writes 0 for null.
			if(nGroups > 0) groups = new int[nGroups];
			for(int i=0;i<nGroups;i++)
				groups[i] = in.readInt();
		}
		else
		{
			// Before version 16 a single id was stored, with a negative value meaning no group.
			int val = in.readInt();
			if(val >= 0) groups = new int[]{val};
		}
		if(level.serialVersion >= 3) invincible = in.readBoolean();
		else invincible = name.equals("Blender") || name.equals("Leaper")
		|| name.equals("LeaperStraight") || name.equals("LeaperHori") || name.equals("LeaperVert");
		if(level.serialVersion >= 15)
		{
			this.triggeredBy = new int[in.readInt()];
			for(int i=0;i<triggeredBy.length;i++)
				triggeredBy[i] = in.readInt();
			this.triggeredBy2 = new int[in.readInt()];
			for(int i=0;i<triggeredBy2.length;i++)
				triggeredBy2[i] = in.readInt();
			this.onInit = new int[in.readInt()];
			for(int i=0;i<onInit.length;i++)
				onInit[i] = in.readInt();
		}
		else
		{
			// Older streams hold at most one id per trigger list, negative meaning none, each list
			// added in a later version.
			if(level.serialVersion >= 8)
			{
				int val = in.readInt();
				if(val >= 0) triggeredBy = new int[]{val};
			}
			if(level.serialVersion >= 13)
			{
				int val = in.readInt();
				if(val >= 0) triggeredBy2 = new int[]{val};
			}
			if(level.serialVersion >= 14)
			{
				int val = in.readInt();
				if(val >= 0) onInit = new int[]{val};
			}
		}
		if(level.serialVersion >= 18)
			spawnOnLoad = in.readBoolean();
	}
	public void write(ObjectOutputStream out)
	throws Exception
	{
		out.writeFloat(x);
		out.writeFloat(y);
		// Writes the enum name, so a legacy name is saved in its renamed form.
		out.writeObject(this.entity.name());
		out.writeFloat(ang);
		out.writeInt(spawnOn);
		out.writeInt(groups == null ? 0 : groups.length);
		if(groups != null)
			for(int i=0;i<groups.length;i++)
				out.writeInt(groups[i]);
		out.writeBoolean(invincible);
		out.writeInt(triggeredBy.length);
		for(int i=0;i<triggeredBy.length;i++)
			out.writeInt(triggeredBy[i]);
		out.writeInt(triggeredBy2.length);
		for(int i=0;i<triggeredBy2.length;i++)
			out.writeInt(triggeredBy2[i]);
		out.writeInt(onInit.length);
		for(int i=0;i<onInit.length;i++)
			out.writeInt(onInit[i]);
		out.writeBoolean(spawnOnLoad);
	}
}
