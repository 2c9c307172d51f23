/*
 * A ship that, while idle, fires one plasma shot per update in evenly spaced directions around a
 * full circle and moves only after the ring is complete. Movement resets when the gun is full, and
 * onMoveBegin restarts the ring count.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.PlasmaGun;

public class Spinner extends EngineShip<Spinner.Resources> {

	public static class Movement extends ShipUtils.Random<Spinner> {
		
		@Override
		public boolean shouldReset(Spinner t) {
			return t.gun.capacity == t.gun.maxCapacity; 
		}
		
		@Override
		public boolean shouldMove(Spinner t) {
			// True after nFires shots, one per unit of gun capacity.
			return t.curFire == t.nFires; 
		}
		
	}

	public static class Resources extends EngineShip.Resources {
		
		PlasmaGun.Resources gun;
		
		public Resources(NeonDashMain main, String name, GameEvent diesEvent, GameEvent hitByPlasma,
				GameEvent engineStarts, GameEvent engineStops) {
			super(main, name, diesEvent, hitByPlasma, engineStarts, engineStops);
			gun = add(new PlasmaGun.Resources(main, null, GameEvent.spinnerFiresPlasma));
		}
		
		public Resources(NeonDashMain main) {
			this(main, "ships/Spinner", GameEvent.spinnerDies, GameEvent.shipHitByPlasma,
					GameEvent.spinnerEngineStart, GameEvent.spinnerEngineStop);
		}
	}
	
	PlasmaGun gun;
	
	int curFire = 0;
	int nFires;
	
	public Spinner(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources) {
		super(world, team, 1.1f, 5, 0.1f, 0.92f, invincible, groups, new Movement(), resources);
		col = new float[]{1, 1, 1, 1};
		gun = new PlasmaGun(this, 2, 6, 1, 16, col, resources.gun);
		nFires = (int)gun.maxCapacity;
	}
	
	@Override
	protected void onIdleUpdate() {
		
		// With nFires 8, the shots go out 45 degrees apart, starting along +x.
		float ang = (float)(curFire*2*Math.PI/nFires);
		float fx = (float)Math.cos(ang);
		float fy = (float)Math.sin(ang);
		gun.fire(fx, fy);
		
		curFire++;
		

	}
	
	@Override
	protected void onMoveBegin() {
		// Clears the count so shouldMove stays false until a new ring is done.
		curFire = 0;
	}

	@Override
	public void update() {
		gun.update();
		super.update();
		
		// Same turn toward velocity as in Slicer: 0.1 times the cross product of the heading and
		// (vx,vy)/vl.
		if(vl > 1e-3) {
			float dx = (float)(Math.cos(ang));
			float dy = (float)(Math.sin(ang));
			ang += 0.1*(vy*dx/vl - vx*dy/vl);
		}
	}

	@Override
	public void synchronize() {
		super.synchronize();
		gun.synchronize();
	}

	@Override
	public void render() {
		// The gun is drawn after the hull, on top of it.
		super.render();
		gun.render();
	}
	
	
	
}
