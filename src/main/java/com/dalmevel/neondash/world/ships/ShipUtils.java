/*
 * Steering helpers and pilots for engine ships. Steer holds the obstacle-avoidance turning that
 * Random, Follow and StraightRandom inherit, each supplying the starting heading in initMovement.
 * The ship's dir is a unit vector rotated by fixed, precomputed steps. isClear and each Steer keep
 * state between calls in their fields.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Wall;
import com.dalmevel.neondash.world.WallManager;

import java.util.ArrayList;

public class ShipUtils {

	/**
	 * Scratch list reused by isClear, which empties it before returning.
	 */
	static ArrayList<Wall> nearWalls = new ArrayList<Wall>();
	
	public static boolean isClear(float x, float y, float ray, WallManager walls) {
		// A box query comes first, then a circular test on each wall's midpoint only, not on its
		// nearest point.
		walls.colTree.nearWalls(x-ray, y-ray, x+ray, y+ray, nearWalls);
		boolean near = false;
		for(int i=0; i<nearWalls.size(); i++) {
			Wall wall = nearWalls.get(i);
			float wx = 0.5f*(wall.x1 + wall.x2);
			float wy = 0.5f*(wall.y1 + wall.y2);
			if( (wx - x)*(wx - x) + (wy - y)*(wy - y) < ray*ray ) {
				near = true;
				break;
			}
		}
		nearWalls.clear();
		return !near;
	}

	/**
	 * A negative step of pi/50 rad; cos and sin of one and two steps are kept so rotation needs no
	 * trig per call.
	 */
	static float ainc = -(float)(Math.PI / 50);
	static float cainc = (float)Math.cos(ainc);
	static float sainc = (float)Math.sin(ainc);
	static float cainc2 = (float)Math.cos(2*ainc);
	static float sainc2 = (float)Math.sin(2*ainc);

	public static void steerTowards(Ship<?> ship, float[] dir, float x, float y) {
		float xt, yt;
		// The sign of the cross product of dir with the vector to (x,y) picks the side, and dir
		// turns two steps (7.2 degrees) toward it. Example: dir (1,0) with the target along +y
		// gives cross 1, and dir becomes about (0.992, 0.125).
		if(dir[0]*(y - ship.y) - dir[1]*(x - ship.x) < 0) {
			xt = dir[0] * cainc2 - dir[1] * sainc2;
			yt = dir[0] * sainc2 + dir[1] * cainc2;
		}
		else {
			xt = dir[0] * cainc2 + dir[1] * sainc2;
			yt = dir[1] * cainc2 - dir[0] * sainc2;
		}

		dir[0] = xt;
		dir[1] =  yt;
	}
	
	public abstract static class Random<T extends EngineShip<? extends EngineShip.Resources>> extends Steer<T> {
		
		@Override
		public void initMovement(T ship) {
			ShipUtils.setDirection(0, 0, 400, ship.dir);
		}

	}

	/**
	 * Takes a random point in a square of half-side r around (x,y) and normalises it; offset
	 * (1000,0) with r 400 keeps the heading within about 34 degrees of the offset.
	 */
	public static void setDirection(float x, float y, float r, float[] dir) {
		dir[0] = 2*r*((float)Math.random() - 0.5f) + x;
		dir[1] = 2*r*((float)Math.random() - 0.5f) + y;
		float l = (float)Math.sqrt(dir[0]*dir[0] + dir[1]*dir[1]);
		dir[0] /= l;
		dir[1] /= l;		
	}

	public static class Follow<T extends EngineShip<? extends EngineShip.Resources>> extends Steer<T> {
		
		Ship<?> target;
		float switchRate;
		
		public Follow(Ship<?> target, float switchRate) {
			this.target = target;
			this.switchRate = switchRate;
		}
		
		@Override
		public void initMovement(T ship) {
			ShipUtils.setDirection(target.x - ship.x, target.y - ship.y, 400, ship.dir);
		}

		@Override
		public boolean shouldReset(T t) {
			// True with probability switchRate per call.
			return (Math.random() > 1 - switchRate); 
		}
		
		@Override
		public boolean shouldMove(T t) { return true; }
		
	}

	public static abstract class Steer<T extends EngineShip<? extends EngineShip.Resources>> implements EngineShip.Pilot<T> {

		
		boolean turn = false, left = false;
		float lastd = 0;
		
		public void updateMovement(T ship) {
			ship.curThrust = Math.min(ship.speed, ship.curThrust + 0.05f);
			// Skips steering when nearly stopped or when 40 or more is free along the velocity;
			// clearing turn lets the next avoidance choose its side again.
			if(ship.vx*ship.vx + ship.vy*ship.vy <= 1e-4 || ship.obstacleDist(ship.vx, ship.vy) >= 40) {
				turn = false;
				return;
			}
			if(ship.curThrust > 0.125f*ship.speed) {
				//slow down
				ship.curThrust = Math.max(0.125f*ship.speed, ship.curThrust - 0.05f);
			}
			steer(ship, ship.dir);
		}
		
		/**
		 * tl and tr are dir rotated one step either way. A new turn takes the side with the
		 * farther obstacle, and later calls keep that side until the distance ahead grows over the
		 * last call.
		 */
		public void steer(Ship<?> ship, float[] dir) {
			float xtl = dir[0] * cainc - dir[1] * sainc;
			float ytl = dir[0] * sainc + dir[1] * cainc;
			float xtr = dir[0] * cainc + dir[1] * sainc;
			float ytr = dir[1] * cainc - dir[0] * sainc;
			if(!turn) {
				turn = true;
				float d1 = ship.obstacleDist(xtl, ytl), d2 = ship.obstacleDist(xtr, ytr);
				if(d1 > d2) {
					dir[0] = xtl;
					dir[1] = ytl;
					left = true;
					lastd = d1;
				}
				else {
					dir[0] = xtr;
					dir[1] = ytr;
					left = false;
					lastd = d2;
				}
			} else if(left) {
				dir[0] = xtl;
				dir[1] = ytl;
				float d1 = ship.obstacleDist(xtl, ytl);
				if(d1 > lastd)
					turn = false;
				lastd = d1;
			} else {
				dir[0] = xtr;
				dir[1] = ytr;
				left = false;
				float d2 = ship.obstacleDist(xtr, ytr);
				if(d2 > lastd)
					turn = false;
				lastd = d2;
			}

		}
		

		
	}
	
	public static abstract class StraightRandom<T extends EngineShip<? extends EngineShip.Resources>> extends Steer<T> {

		public static float[][] dirs = {
			{1, 0}, {0, 1}, {-1, 0}, {0, -1}
		};
		
		@Override
		public void initMovement(T ship) {
			// Takes the first axis, from a random start, with more than 200 free, otherwise the
			// last one tried; for example, start 2 tries 2, 3 and 0, then falls back to 1.
			int i0 = (int)(Math.random()*dirs.length);
			for(int j=0; j<dirs.length; j++) {
				int i = (i0 + j) % dirs.length;	
				if(j == dirs.length-1 || ship.obstacleDist(dirs[i][0], dirs[i][1]) > 200) {
					ship.dir[0] = dirs[i][0];
					ship.dir[1] = dirs[i][1];
					break;
				}
			}
		}
		
	}

}
