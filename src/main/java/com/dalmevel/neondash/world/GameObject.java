/*
 * Base for ship-held weapons that spend capacity per shot and regain it each update up to the
 * starting capacity. fire checks the cost before calling doFire, and synchronize drops a spent,
 * non-regenerating object from a player's slots.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.objects.ObjectResources;

public abstract class GameObject<T extends ObjectResources> {

	// the ship holding this object
	public Ship<?> ship;

	public float[] uicol = {1,0,0,1};

	public T resources;

	public float capacity, maxCapacity;

	public float fireCost, fireRegen;

	public GameObject(Ship<?> ship, float capacity, float fireCost, float fireRegen, T resources ) {
		this.ship = ship;
		this.capacity = capacity;
		this.maxCapacity = capacity;
		this.fireCost = fireCost;
		// Regen is given per tick at 60 fps and rescaled to desiredFps; at 30 fps a regen of 1
		// becomes 2 per tick.
		this.fireRegen = 60*fireRegen/NeonDashMain.desiredFps;
		this.resources = resources;
	}

	// when this becomes active
	public void activated() {

	}

	// when this is consumed
	public void deactivated() {

	}

	public void dispose() {

	}
	
	// whether there is enough capacity left to fire
	public boolean canFire() {
		return !(capacity-fireCost<0);
	}

	public void fire( float dx, float dy) {
		if(capacity-fireCost<0) return;
		capacity -= fireCost;
		doFire( dx, dy );
	}

	public abstract void doFire(float dx, float dy);

	public void update() {
		capacity = Math.min(maxCapacity, capacity+fireRegen);
	}

	public void synchronize() {
		// With no regen, capacity below cost can never recover, so the object is unequipped, then
		// deactivated and disposed.
		if(fireRegen==0 && capacity<fireCost && ship instanceof Player) {
			Player player = ((Player) ship); 
			if(player.primary==this) 
				player.primary = null;
			else if(player.secondary==this)
				player.secondary= null;
			deactivated();
			dispose();
		}
	}
	
	public void render() {

	}
}
