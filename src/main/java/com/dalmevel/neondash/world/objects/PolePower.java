/*
 * Buff that, on activation, triggers the first StickyPole found within the ship's ray plus 64, and
 * triggers it again on deactivation. If there is no pole nearby, it sets capacity to 0. Its firing
 * hooks do nothing.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.world.Mobile;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.gadgets.StickyPole;

import java.util.ArrayList;

public class PolePower extends Buff<StartStopObjectResources> {
	
	/**
	 * Static scratch list shared by all instances, cleared after each neighbour query.
	 */
	static ArrayList<Mobile> nearMobiles = new ArrayList<>();
	
	StickyPole pole = null;
		
	public PolePower(Ship<?> ship, StartStopObjectResources res) {
		super(ship, 300, res);
		uicol = new float[]{0,1,0.6f,1};
	}

	@Override
	public void activated() {
		ship.world.mobiles.getNearMobiles(null, ship.x, ship.y, ship.ray+64, nearMobiles);
		for (int i = 0; i < nearMobiles.size(); i++) {
			if (nearMobiles.get(i) instanceof StickyPole) {
				pole = (StickyPole) nearMobiles.get(i);
				pole.trigger();
				break;
			}
		}
		nearMobiles.clear();
		if (pole == null) {
			capacity = 0;
		}
	}
	
	@Override
	public void deactivated() {
		if (pole != null) {
			pole.trigger();
		}
	}
	
	@Override
	public void firingStarts() {
	}
	@Override
	public void firingStops() {
	}
	@Override
	public void doFiring(float dx, float dy) {
	}
}
