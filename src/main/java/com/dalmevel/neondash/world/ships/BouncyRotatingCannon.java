/*
 * Gives a rotating cannon four BouncyLaser weapons in place of plain lasers: the first is built
 * from resources.laser and the other three share resources.quietLaser, each with the same extra
 * argument 2 and a null second argument.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.BouncyLaser;
import com.dalmevel.neondash.world.objects.Laser;

public class BouncyRotatingCannon extends RotatingCannon
{
	public BouncyRotatingCannon(World world, boolean invincible, Team team, GameGroup[] groups, boolean rotating, Resources resources)
	{
		super(world, invincible, team, groups, new Laser[] {new BouncyLaser(world, null, 2, resources.laser), new BouncyLaser(world, null, 2, resources.quietLaser), new BouncyLaser(world, null, 2, resources.quietLaser), new BouncyLaser(world, null, 2, resources.quietLaser)}, rotating, resources);
	}
	
}
