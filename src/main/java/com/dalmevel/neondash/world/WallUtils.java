/*
 * Turns an area's outline into a closed ring of Wall pieces whose texture coordinates s1 and s2
 * repeat every 10 units. Each outline segment is cut into pieces about minSeg long. addWall links
 * each new wall to the one before it, and the last wall is linked back to the area's first. The
 * area needs at least one outline segment.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.world.levels.Area;
import com.dalmevel.neondash.world.levels.Point2D;

import games.util.BufferStore;

import java.util.ArrayList;

public class WallUtils {

	static float[] flat = new float[]{0, 0};
	static Point2D buf = new Point2D();

	public static void buildWallsInArea(Area area, ArrayList<Wall> walls, ArrayList<Wall> wallsInArea, int segCnt, int nSegs, BufferStore<Wall> wallStore, WallManager manager) {
		int i, nWalls, last=-1, first = walls.size();
		float lastx, lasty , len, k, lastk;
		
		for (int seg = 0; seg < area.outline.length; seg++) {
			flat = area.getFlatSegment(seg, flat);
			area.curbPointAt(seg, 0f, buf);
			lastx = buf.x; lasty = buf.y;
			len = area.length(seg);
			nWalls = Math.max(1, (int)(len / WallManager.minSeg));
			lastk = 0;
			for (i = 1; i < nWalls; i++) {
				k = i * 1f / nWalls;
				// Within the segment's flat range, pieces are merged: with flat [0.25, 0.75] and 8
				// pieces, the step at k=0.375 jumps to i=6, giving one wall from 0.25 to 0.75; a
				// single jump advances i by at most 4.
				if (lastk >= flat[0] && k < flat[1]) {
					i = Math.min((int)(flat[1] * nWalls), i+4);
					k = i * 1f / nWalls;
				}
				lastk = k;
				last = addWall(area, seg, k, walls, wallsInArea, lastx, lasty, last, wallStore);
				lastx = buf.x; lasty = buf.y;
			}
			last = addWall(area, seg, 1f, walls, wallsInArea, lastx, lasty, last, wallStore);
			segCnt++;
			if (manager != null) manager.loading = segCnt * 1f / nSegs;
		}
		walls.get(last).setNext(walls.get(first));
		// stretch the wall coordinates so the outline length is a multiple of the period
		float period = 10f;
		float l = walls.get(last).s2;
		// nl is the next multiple of the period strictly above l, e.g. 37 becomes 40 and 40
		// becomes 50; each inner joint is scaled by nl/l and shared by the two walls that meet
		// there.
		float nl = l - l % period + period;
		for (i = first + 1; i <= last; i++) walls.get(i).s1 = walls.get(i-1).s2 = walls.get(i).s1 * nl / l;
		for (i = first + 1; i <= last; i++) {
			walls.get(i).s1 %= period;
			walls.get(i).s2 %= period;
			// A wall whose end wrapped below its start gets one period added back, e.g. 8 and 2
			// become 8 and 12.
			if (walls.get(i).s1 >= walls.get(i).s2) walls.get(i).s2 += period;
		}
		walls.get(last).s2 = period;
	
	}
	
	private static Wall getNewWall(BufferStore<Wall> wallStore) {
		return wallStore == null ? new Wall() : wallStore.get();
	}
	
	private static int addWall(Area area, int seg, float k, ArrayList<Wall> walls, ArrayList<Wall> wallsInArea, float lastx, float lasty, int last, BufferStore<Wall> wallStore) {
		area.curbPointAt(seg, k, buf);
		// Each wall runs from the previous end point to the curb point at k and starts at the
		// previous wall's s2, or at 0 for an area's first wall; buf keeps the end point for the
		// caller's next wall.
		Wall wall = getNewWall(wallStore).set(lastx, lasty, buf.x, buf.y, last < 0 ? 0f : walls.get(last).s2, area.outline[seg].effect, area.outline[seg].effectVal);
		if (last >= 0) walls.get(last).setNext(wall);
		walls.add(wall);
		if (wallsInArea != null) wallsInArea.add(wall);
		return walls.size() - 1;		
	}
	
}
