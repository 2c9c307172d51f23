/*
 * A turret armed with a plain Laser, using the slicer laser firing events and the
 * player-hit-by-laser events.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.Laser;

public class LaserTurret extends Turret
{	
	public LaserTurret(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources)
	{
		// The Laser.Resources cast relies on the nested Resources below; a Turret.Resources made
		// any other way throws ClassCastException here.
		super(world, invincible, team, groups, new Laser(world, null, new float[] {0.3f, 0.9f, 1, 1}, 30, 1, 0.25f, (Laser.Resources) resources.gun), resources);
	}

	public static class Resources extends Turret.Resources
	{
		public Resources(NeonDashMain main)
		{
			super(main, new Laser.Resources(main, null, GameEvent.slicerFiresLaserStart, GameEvent.slicerFiresLaserStop, null, null, GameEvent.playerHitByLaserStart, GameEvent.playerHitByLaserStop));
		}
	}
}
