/*
 * A Leaper limited to a fixed set of directions, by default the four axes, that leaps toward the
 * one with the most room to a wall after an idle countdown.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;

public class StraightLeaper extends Leaper {
	
	public static class Movement extends Leaper.Movement {
		
		@Override
		public void initMovement(Leaper leaper) {
			// Needs a StraightLeaper with a non-empty dirs; the first direction wins ties.
			StraightLeaper ship = (StraightLeaper)leaper;
			int max = -1;
			float maxDist = 0;
			for(int i=0; i<ship.dirs.length; i++) {
				float d = ship.wallDist(ship.dirs[i][0], ship.dirs[i][1]);
				if(max < 0 || d > maxDist) {
					max = i;
					maxDist = d;
				}
			}
			ship.dir[0] = ship.dirs[max][0];
			ship.dir[1] = ship.dirs[max][1];
			// Normalised so custom tables, such as diagonals, give unit headings.
			float l = (float)Math.sqrt(ship.dir[0]*ship.dir[0] + ship.dir[1]*ship.dir[1]);
			ship.dir[0] /= l;
			ship.dir[1] /= l;
		}
		
		@Override
		public boolean shouldMove(Leaper t) {
			// Counts the inherited idle down by one frame time per call, so idle is in seconds at
			// desiredFps.
			idle -= 1f/NeonDashMain.desiredFps;
			return idle <= 0;
		}
		
	}
	
	public final static float[][] cardinalDirs = {
		{1, 0}, {0, 1}, {-1, 0}, {0, -1}
	};
	
	public final static float[][] horizontalDirs = {
		{1, 0}, {-1, 0}
	};
	
	public final static float[][] verticalDirs = {
		{0, 1}, {0, -1}
	};
	
	float[][] dirs;

	public StraightLeaper(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources) {
		this(world, invincible, team, groups, cardinalDirs, resources);
	}
	
	public StraightLeaper(World world, boolean invincible, Team team, GameGroup[] groups, float[][] dirs, Resources resources) {
		super(world, invincible, team, groups, new Movement(), resources);
		col = new float[]{0.4f, 0.2f, 0.5f, 1};
		// Stored, not copied; the static tables are shared by all instances.
		this.dirs = dirs;
	}
	
	
}
