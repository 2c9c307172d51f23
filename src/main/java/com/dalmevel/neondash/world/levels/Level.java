/*
 * Holds a level's areas, entities, groups, object names and metadata, and reads and writes them as
 * a versioned binary stream. The stream constructor accepts older serialVersion values and reads
 * each field only from the version that carries it, then stamps the object with
 * currentSerialVersion, so write always emits the newest layout. write stores the leaderboard ids,
 * message and achievement first, then areas tagged by subclass, entities, groups, object names and
 * episode. An empty string on disk stands for a null field. The add and copy methods build shapes
 * and register them in the areas set.
 */
package com.dalmevel.neondash.world.levels;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Level {
	/**
	 * Version that write emits; the readers branch on stream versions up to this value.
	 */
	public static final int currentSerialVersion = 24;

	public Set<Area> areas = new HashSet<Area>();
	public Set<Entity> entities = new HashSet<Entity>();
	public List<Group> groups = new ArrayList<Group>();

	public int serialVersion = 0;
	public int episode = 0;
	public String[] objects = {};

	public String leaderboardId = null;
	public String leaderboardIdEasy = null;
	public String leaderboardIdHard = null;

	public String message = null;
	public String achievement = null;

	public Level() {
		serialVersion = currentSerialVersion;
	}

	/**
	 * Reads must follow the stream order that write produces, except that versions 19 and 20 keep
	 * the leaderboard id after episode, at the end of the stream.
	 */
	public Level(ObjectInputStream in) throws Exception {
		serialVersion = in.readInt();

		if (serialVersion>=24) {
			leaderboardId = in.readUTF(); leaderboardIdEasy = in.readUTF(); leaderboardIdHard = in.readUTF();
			// An empty main id clears all three ids, even if the easy or hard id was non-empty.
			if (leaderboardId.length()==0) leaderboardId = leaderboardIdEasy = leaderboardIdHard = null;
		} else if (serialVersion>=21) {
			leaderboardId = in.readUTF();
			if (leaderboardId.length()==0) leaderboardId = null;
		}

		if (serialVersion>=22) {
			message = in.readUTF();
			if (message.length()==0) message = null;
		}
		if (serialVersion>=23) {
			achievement = in.readUTF();
			if (achievement.length()==0) achievement = null;
		}

		int n, i;

		n = in.readInt();
		for (i = 0; i<n; i++) {
			int type;
			// Before version 12 a boolean picked Zone (true) or a plain Area, so type 2 (Circuit)
			// can appear only from version 12 on. Any other type value falls back to Area.
			if (serialVersion >= 12) type = in.readInt();
			else if (in.readBoolean()) type = 1;
			else type = 0;
			// Sub-readers receive this level, so they can check serialVersion, which still holds
			// the stream's version until the end of this constructor.
			if (type==1) areas.add(new Zone(this, in));
			else if (type == 2) areas.add(new Circuit(this, in));
			else areas.add(new Area(this, in));
		}
		n = in.readInt();
		for (i = 0; i<n; i++) entities.add(new Entity(this, in));
		n = in.readInt();
		for (i = 0; i<n; i++) groups.add(new Group(this, in));
		if (serialVersion>=2) {
			n = in.readInt();
			objects = new String[n];
			for (i = 0; i<n; i++) {
				objects[i] = in.readUTF();
			}
		}
		if (serialVersion>=4) {
			episode = in.readInt();
		}
		if (serialVersion>=19 && serialVersion<21) {
			leaderboardId = in.readUTF();
			if (leaderboardId.length()==0) leaderboardId = null;
		}

		// After loading, the level counts as current, because write only produces the newest
		// layout.
		serialVersion = currentSerialVersion;
	}

	/**
	 * Reads only the version and the ids at the head of a stream and returns them ordered easy,
	 * main, hard. It returns null below version 21, including 19 and 20, whose id sits at the end.
	 * Empty strings are kept, not turned into null: a version 22 stream holding "abc" gives {"",
	 * "abc", ""}.
	 */
	public static String[] readLeaderboardId(ObjectInputStream in) throws Exception {
		String[] ss = null;

		int ver = in.readInt();
		if (ver>=21) {
			// Versions 21 to 23 stored the main id only.
			String[] res = ver>=24 ? new String[] {in.readUTF(), in.readUTF(), in.readUTF()} : new String[] {in.readUTF(), "", ""};
			ss = new String[] {res[1], res[0], res[2]};
		}

		return ss;
	}

	/**
	 * Null strings are written as empty ones, which the stream constructor turns back into null.
	 */
	public void write(ObjectOutputStream out) throws Exception {
		out.writeInt(serialVersion);
		out.writeUTF(leaderboardId==null ? "" : leaderboardId);
		out.writeUTF(leaderboardIdEasy==null ? "" : leaderboardIdEasy);
		out.writeUTF(leaderboardIdHard==null ? "" : leaderboardIdHard);
		out.writeUTF(message==null ? "" : message);
		out.writeUTF(achievement==null ? "" : achievement);

		out.writeInt(areas.size());
		for (Area area : areas) {
			// The tag matches the constructor's type switch: Zone 1, Circuit 2, anything else 0.
			out.writeInt((area instanceof Zone) ? 1 : ((area instanceof Circuit) ? 2 : 0));
			area.write(out);
		}
		out.writeInt(entities.size());
		for (Entity entity : entities) {
			entity.write(out);
		}
		out.writeInt(groups.size());
		for (Group group : groups) group.write(out);
		out.writeInt(objects.length);
		for (String object : objects) out.writeUTF(object);
		out.writeInt(episode);
	}

	public Area addArea(Point2D[] outline) {
		Area area = new Area(this, outline);
		areas.add(area);
		return area;
	}

	public Area copyArea(Area area) {
		Area copy = new Area(area);
		areas.add(copy);
		return copy;
	}

	public Circuit addCircuit(Point2D[] outline) {
		Circuit area = new Circuit(this, outline);
		areas.add(area);
		return area;
	}

	public Circuit copyCircuit(Circuit area) {
		Circuit copy = new Circuit(area);
		areas.add(copy);
		return copy;
	}

	public Zone addZone(float x1, float y1, float x2, float y2) {
		Zone area = new Zone(this, x1, y1, x2, y2);
		areas.add(area);
		return area;
	}

	public Zone copyZone(Zone zone) {
		Zone copy = new Zone(zone);
		areas.add(copy);
		return copy;
	}

	public void removeArea(Area area) {
		areas.remove(area);
	}

	public Entity addEntity(float x, float y, String name) {
		Entity entity = new Entity(x, y, name);
		entities.add(entity);
		return entity;
	}

	public void removeEntity(Entity entity) {
		entities.remove(entity);
	}

	/**
	 * Returns {minx, miny, maxx, maxy} over the outline points of every non-Zone area. The first
	 * flag makes the first point set all four values. With no such points the result is all zeros.
	 */
	public float[] bounds() {
		float minx = 0, miny = 0, maxx = 0, maxy = 0;
		boolean first = true;
		for (Area area : areas) if (!(area instanceof Zone)) {
			for (int i = 0; i<area.outline.length; i++) {
				float x = area.outline[i].x, y = area.outline[i].y;
				if (x<minx || first) minx = x;
				if (x>maxx || first) maxx = x;
				if (y<miny || first) miny = y;
				if (y>maxy || first) maxy = y;
				first = false;
			}
		}
		return new float[] {minx, miny, maxx, maxy};
	}

	/**
	 * Case-insensitive substring match, so an empty name matches every entity.
	 */
	public List<Entity> getEntities(String name) {
		String s = name.toLowerCase();
		List<Entity> list = new LinkedList<Entity>();
		for (Entity entity : entities) if (entity.name.toLowerCase().contains(s)) {
			list.add(entity);
		}
		return list;
	}
}
