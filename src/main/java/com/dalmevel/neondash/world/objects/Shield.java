/*
 * Sets the ship's invincible flag on each update while the shield is held, relying on
 * StartStopGameObject for start and stop events.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.world.Ship;

public class Shield extends StartStopGameObject<StartStopObjectResources>{
	
	public Shield(Ship<?> ship,StartStopObjectResources resources) {
		super(ship,15f,0.5f,0.05f,resources);
	}
	
	@Override
	public void doFiring(float dx,float dy) {
		ship.invincible = true;
	}
	
	@Override
	public void firingStarts() {}
	@Override
	public void firingStops() {}
	
}
