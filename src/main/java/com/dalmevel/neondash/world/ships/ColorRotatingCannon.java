/*
 * A rotating cannon with a single laser whose colour starts as the given r, g, b and can be cycled
 * by trigger2.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.Laser;

/**
 * cannon that can change the color of its laser
 *
 */
public class ColorRotatingCannon extends RotatingCannon
{
	public ColorRotatingCannon(World world, boolean invincible, Team team, GameGroup[] groups, float r, float g, float b, boolean rotating, RotatingCannon.Resources resources)
	{
		super(world, invincible, team, groups, new Laser[] {new Laser(world, null, new float[] {r, g, b}, resources.laser)}, rotating, resources);
	}
	
	/**
	 * Rotates the three channels left in place: (1, 0.5, 0) becomes (0.5, 0, 1), and three calls
	 * restore the starting colour.
	 */
	public void trigger2()
	{
		float tmp = lasers[0].col[0];
		lasers[0].col[0] = lasers[0].col[1];
		lasers[0].col[1] = lasers[0].col[2];
		lasers[0].col[2] = tmp;
	}
}
