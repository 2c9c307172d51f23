/*
 * Calls fire(0,0) before the base update on every update, so the object keeps trying to fire with
 * no aim input.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.world.Ship;

public abstract class Buff<T extends StartStopObjectResources> extends StartStopGameObject<T> {
	public Buff(Ship<?> ship, float capacity, T resources) {
		super(ship, capacity, 1, 0, resources);
	}

	public void update() {
		fire(0, 0);
		super.update();
	}
}
