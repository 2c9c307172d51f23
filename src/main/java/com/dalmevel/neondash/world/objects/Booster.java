/*
 * While firing, each doFiring call sets the ship's speed to twice baseSpeed; starting and stopping
 * do nothing extra.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.world.Ship;

public class Booster extends StartStopGameObject<StartStopObjectResources> {
	public Booster(Ship<?> ship, StartStopObjectResources resources) {
		super(ship, 24, 0.6f, 0, resources);
	}

	public void firingStarts() {
	}

	public void firingStops() {
	}

	public void doFiring(float dx, float dy) {
		// Computed from baseSpeed, not from speed, so repeated calls don't compound.
		ship.speed = 2*ship.baseSpeed;
	}
}
