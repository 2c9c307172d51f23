/*
 * A short-range weapon. While it fires at a point within range, it draws a bolt from the ship to
 * that point, spawns sparks there and hurts each Ship that the mobile query returns near the
 * point. Aims beyond range mark it as not fired and do nothing.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.world.Bolt;
import com.dalmevel.neondash.world.Mobile;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.World;

import java.util.ArrayList;

public class BoltGun extends StartStopGameObject<StartStopObjectResources> {
	/**
	 * Static scratch list shared by all instances, cleared after each use.
	 */
	static ArrayList<Mobile> near = new ArrayList<Mobile>();
	Bolt bolt;
	float range;

	public BoltGun(World world, float range, StartStopObjectResources resources) {
		super(null, 20, 1, 0.2f, resources);
		bolt = new Bolt(world.sparks, 5);
		this.range = range;
	}

	public void dispose() {
		bolt.unset();
		super.dispose();
	}

	public void doFire(float dx, float dy) {
		super.doFire(dx, dy);
		// Compares squared lengths to avoid a square root: with range 5, an aim of (3,4) gives
		// 25<=25, so it fires.
		fired = (dx*dx + dy*dy)<=range*range;
	}

	public void firingStarts() {
	}

	public void firingStops() {
		bolt.unset();
	}

	public void doFiring(float dx, float dy) {
		if ((dx*dx + dy*dy)>range*range) return;

		bolt.set(ship.x, ship.y, ship.x+dx, ship.y+dy, 1, 0.8f, 0.2f, 0.8f);
		for (int i = 0; i<4; i++) {
			ship.world.lowParticles.addSpark(ship.x+dx, ship.y+dy, dx, dy, (float) (3+Math.random()-0.5f), 3);
		}
		// Radius 0 queries mobiles at the aim point; each hit ship loses 0.15 per doFiring call.
		ship.world.mobiles.getNearMobiles(ship.team, ship.x+dx, ship.y+dy, 0, near);
		for (int i = 0; i<near.size(); i++) if (near.get(i) instanceof Ship) {
			Ship<?> hit = (Ship<?>) near.get(i);
			hit.hurt(0.15f, hit.x, hit.y, 0, 0);
		}
		near.clear();
	}
}
