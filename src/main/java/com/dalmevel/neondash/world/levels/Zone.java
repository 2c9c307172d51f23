/*
 * A rectangular Area that adds visibility, blocking, damage, flow and decorative flags plus
 * trigger lists, serialized after its Area part. The stream constructor reads decorative only from
 * version 9 and singleFire only from version 20, while write always writes both, in line with
 * Level writing the current layout. The copy constructor duplicates the trigger lists so that the
 * copy can be changed on its own.
 */
package com.dalmevel.neondash.world.levels;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Zone extends Area {
	public boolean visible = false;
	public boolean blocking = false;
	public boolean damaging = false;
	public boolean flowing = false;
	public boolean decorative = false;
	public float excited = 0;

	public float damage = 0;
	public float flowx = 0;
	public float flowy = 0;

	/**
	 * Null means no enter triggers. Both read and write treat null and empty alike as count 0, so
	 * an empty list comes back as null.
	 */
	public List<Integer> onEnter = null;
	public boolean singleFire = true;
	/**
	 * Each entry is a pair {when, action}, written and read in that order.
	 */
	public List<int[]> onEvent = null;

	public Zone(Level level, float x1, float y1, float x2, float y2) {
		// The corners go (x1,y1), (x2,y1), (x2,y2), (x1,y2), tracing the rectangle's outline in
		// order.
		super(level, new Point2D[] {new Point2D(x1, y1), new Point2D(x2, y1), new Point2D(x2, y2), new Point2D(x1, y2)});
	}

	public Zone(Level level, ObjectInputStream in) throws Exception {
		super(level, in);

		visible = in.readBoolean();
		blocking = in.readBoolean();
		damaging = in.readBoolean();
		flowing = in.readBoolean();
		if (level.serialVersion>=9) decorative = in.readBoolean();
		damage = in.readFloat();
		flowx = in.readFloat();
		flowy = in.readFloat();

		// From here the reads must keep write's order. Counts of zero or less leave the lists
		// null.
		int nEnterTriggers = in.readInt(), i;
		if (nEnterTriggers>0) {
			onEnter = new ArrayList<Integer>();
			for (i = 0; i<nEnterTriggers; i++) onEnter.add(in.readInt());
		}

		if (level.serialVersion>=20) singleFire = in.readBoolean();

		int nEvents = in.readInt();
		if (nEvents>0) {
			onEvent = new ArrayList<int[]>();
			for (i = 0; i<nEvents; i++) {
				int when = in.readInt(), action = in.readInt();
				onEvent.add(new int[] {when, action});
			}
		}
	}

	public Zone(Zone zone) {
		super(zone);

		visible = zone.visible;
		blocking = zone.blocking;
		damaging = zone.damaging;
		flowing = zone.flowing;
		damage = zone.damage;
		decorative = zone.decorative;
		flowx = zone.flowx;
		flowy = zone.flowy;
		singleFire = zone.singleFire;

		if (zone.onEnter!=null) onEnter = new ArrayList<Integer>(zone.onEnter);
		if (zone.onEvent!=null) {
			// The int pairs are copied one by one so that edits to the copy's arrays leave the
			// original untouched. The onEnter list holds immutable Integers, so a plain list copy
			// is enough there.
			onEvent = new ArrayList<int[]>(zone.onEvent.size());
			for (int i = 0; i<zone.onEvent.size(); i++) onEvent.add(new int[] {zone.onEvent.get(i)[0], zone.onEvent.get(i)[1]});
		}
	}

	public void write(ObjectOutputStream out) throws Exception {
		super.write(out);
		out.writeBoolean(visible);
		out.writeBoolean(blocking);
		out.writeBoolean(damaging);
		out.writeBoolean(flowing);
		out.writeBoolean(decorative);
		out.writeFloat(damage);
		out.writeFloat(flowx);
		out.writeFloat(flowy);

		if (onEnter==null) out.writeInt(0);
		else {
			out.writeInt(onEnter.size());
			for (int onEnterTrigger : onEnter) out.writeInt(onEnterTrigger);
		}

		out.writeBoolean(singleFire);

		if (onEvent==null) out.writeInt(0);
		else {
			out.writeInt(onEvent.size());
			for (int[] event : onEvent) {
				out.writeInt(event[0]);
				out.writeInt(event[1]);
			}
		}
	}

	public static final int makeVisible = 0;
	public static final int makeInvisible = 1;
	public static final int makeBlocking = 2;
	public static final int makeNotBlocking = 3;
	public static final int makeDamaging = 4;
	public static final int makeNotDamaging = 5;
	public static final int makeFlowing = 6;
	public static final int makeNotFlowing = 7;
	public static final int exciteZone = 8;
	public static final int toggleBlocking = 9;
	public static final int toggleFlowing = 10;
}
