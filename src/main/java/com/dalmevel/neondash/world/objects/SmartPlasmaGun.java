/*
 * A plasma gun that alternates between two phases, each as long as capacity fire calls. In the
 * first it spawns plasmas into free orbit slots around the ship; in the second each call releases
 * the first still-held one toward the player. plasmas holds the plasma per slot index, and
 * plasmaStore recycles SmartPlasma objects, which clear their slot on dispose.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.Ship;

import games.util.BufferStore;

public class SmartPlasmaGun extends PlasmaGun{

	float holdingRay = 4f;
	float holdingAng = 0f;
	int fireCnt = 0;
	boolean releaseMode = false;
	
	SmartPlasma[] plasmas;
	public BufferStore<SmartPlasma> plasmaStore;
	
	public SmartPlasmaGun(
			Ship<?> ship,float speed,
			float life,float decay,
			int capacity,SmartPlasmaGun.Resources resources) {
		
		super(ship,speed,life,decay,1f,new float[] {0f,0f,0f,0f}, resources);
		fireRegen = 1f/15;
		plasmas = new SmartPlasma[capacity];
		plasmaStore = new BufferStore<SmartPlasma>() {
			@Override
			protected SmartPlasma newBuffer() {
				return new SmartPlasma(ship.world);
			}
		};
	}
	
	@Override
	public void update() {
		super.update();
		// Turns the shared orbit 0.05235988 rad per update, a full turn every 120 updates.
		holdingAng += 0.05235988f;
	}
	
	void releaseFire() {
		for(int i=0;i<plasmas.length;i++) {
			if(plasmas[i] != null && plasmas[i].holding) {
				plasmas[i].holding = false;
				ship.world.main.events.fireEvent(((SmartPlasmaGun.Resources)resources).releasePlasma,ship);
				break;
			}
		}
	}
	
	void holdingFire() {
		int index = 0;
		while(index < plasmas.length && plasmas[index] != null)index++;
		if(index != plasmas.length) {
			SmartPlasma p = plasmaStore.get();
			plasmas[index] = p;
			p.set(this,index,ship.x,ship.y);
			p.holding = true;
			(isFusion?ship.world.fusions:ship.world.plasmas).add(p);
			ship.world.main.events.fireEvent(resources.fireEvent,ship);
		}
	}
	
	@Override
	public void doFire(float fx,float fy) {
		if(releaseMode) {
			releaseFire();
		}else {
			holdingFire();
		}
		// Counts calls, not spawns or releases: with capacity 3, calls 1 to 3 hold, 4 to 6
		// release, and a call that finds no slot or no held plasma still counts.
		fireCnt++;
		if(fireCnt == plasmas.length) {
			fireCnt = 0;
			releaseMode = !releaseMode;
		}
	}
	
	public static class Resources extends PlasmaGun.Resources{
		
		GameEvent releasePlasma;
		GameEvent heatPlasmaStart;
		GameEvent heatPlasmaStop;
		
		public Resources(
				NeonDashMain main,
				String image,
				GameEvent fireEvent,
				GameEvent releasePlasma,
				GameEvent heatPlasmaStart,
				GameEvent heatPlasmaStop
				) {
			super(main,image,fireEvent);
			this.releasePlasma = add(	releasePlasma	);
			this.heatPlasmaStart = add(	heatPlasmaStart	);
			this.heatPlasmaStop = add(	heatPlasmaStop	);
		}
		
	}

}
