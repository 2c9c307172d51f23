/*
 * Turns per-tick fire calls into a start, continuous firing and a stop. doFire only records the
 * request and aim, and update compares it with the previous tick to send the start or stop event
 * once and to call doFiring on each held tick. fired is cleared every update, so firing must be
 * requested again each tick to continue.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.world.GameObject;
import com.dalmevel.neondash.world.Ship;

public abstract class StartStopGameObject<T extends StartStopObjectResources> 
	extends GameObject<T> {
	
	protected boolean fired = false;
	protected boolean wasFired = false;
	
	private float dx,dy;
	
	public StartStopGameObject(Ship<?> ship,float capacity,float fireCost,float fireRegen,T resources) {
		super(ship,capacity,fireCost,fireRegen,resources);
	}

	
	@Override
	public void doFire(float dx,float dy) {
		fired = true;
		this.dx = dx;
		this.dy = dy;
	}
	
	
	public abstract void doFiring(float dx,float dy);
	
	public abstract void firingStarts();
	public abstract void firingStops();
	
	@Override
	public void update() {
		super.update();
		if(fired && !wasFired) {
			ship.world.main.events.fireEvent(resources.start,ship);
			firingStarts();
		}
		if(!fired && wasFired) {
			ship.world.main.events.fireEvent(resources.stop,ship);
			firingStops();
		}
		if(fired) {
			doFiring(dx,dy);
		}
		wasFired = fired;
		fired = false;
	}
	
	@Override
	public void deactivated() {
		if(wasFired) {
			wasFired = false;
			ship.world.main.events.fireEvent(resources.stop,ship);
			firingStops();
		}
		fired = false;
	}
	
}
