/*
 * Builds a turret whose weapon is a BouncyLaser instead of a plain Laser. It is paired with
 * resources that fire the slicer laser events and the player-hit-by-laser events.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.BouncyLaser;
import com.dalmevel.neondash.world.objects.Laser;

public class BouncyLaserTurret extends Turret
{	
	public BouncyLaserTurret(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources)
	{
		// The cast to Laser.Resources holds only because the nested Resources below hands a
		// Laser.Resources to Turret.Resources; resources built any other way throw
		// ClassCastException here.
		super(world, invincible, team, groups, new BouncyLaser(world, null, new float[] {0.3f, 1, 1, 1}, 30, 1, 0.25f, 2, (Laser.Resources) resources.gun), resources);
	}

	public static class Resources extends Turret.Resources
	{
		public Resources(NeonDashMain main)
		{
			super(main, new Laser.Resources(main, null, GameEvent.slicerFiresLaserStart, GameEvent.slicerFiresLaserStop, null, null, GameEvent.playerHitByLaserStart, GameEvent.playerHitByLaserStop));
		}
	}
}
