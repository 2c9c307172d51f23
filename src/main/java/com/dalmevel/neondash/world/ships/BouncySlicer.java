/*
 * Equips a slicer with four BouncyLaser weapons: the first is built from resources.laser and the
 * remaining three from resources.quietLaser, each with the same extra argument 2 as the bouncy
 * rotating cannon.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.BouncyLaser;
import com.dalmevel.neondash.world.objects.Laser;

public class BouncySlicer extends Slicer
{
	public BouncySlicer(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources)
	{
		super(world, invincible, team, groups, new Laser[] {new BouncyLaser(world, null, 2, resources.laser), new BouncyLaser(world, null, 2, resources.quietLaser), new BouncyLaser(world, null, 2, resources.quietLaser), new BouncyLaser(world, null, 2, resources.quietLaser)}, resources);
	}
}
