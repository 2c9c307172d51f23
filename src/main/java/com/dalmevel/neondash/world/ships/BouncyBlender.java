/*
 * A Blender whose four lasers are BouncyLasers, each built with 2. It keeps the Blender spin, the
 * four-way firing, and one laser with the firing events while the other three stay quiet.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.BouncyLaser;
import com.dalmevel.neondash.world.objects.Laser;

public class BouncyBlender extends Blender{
	
	public BouncyBlender(World world,boolean invincible,Team team,GameGroup[] groups,
			Resources resources) {
		super(world,invincible,team,groups,
			new Laser[] {
					new BouncyLaser(world,null,2,resources.laser),
					new BouncyLaser(world,null,2,resources.quietLaser),
					new BouncyLaser(world,null,2,resources.quietLaser),
					new BouncyLaser(world,null,2,resources.quietLaser)
					}, resources);
	}
	
}
