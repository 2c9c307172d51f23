/*
 * A plasma gun whose shots bounce. On a wall hit it spawns five sparks, fires the resources'
 * bounce event and reflects the plasma's velocity about the wall's normal, which keeps its speed.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.Plasma;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Wall;

public class BouncyPlasmaGun extends PlasmaGun {
	public BouncyPlasmaGun(Ship<?> ship, float speed, float life, float decay, float capacity, float[] col, Resources resources) {
		super(ship, speed, life, decay, capacity, col, resources);
	}

	public BouncyPlasmaGun(Ship<?> ship, float speed, float life, float decay, float capacity, float regen, float[] col, Resources resources) {
		super(ship, speed, life, decay, capacity, regen, col, resources);
	}

	public void bulletHit(Plasma p, Wall wall) {
		for (int i = 0; i<5; i++) {
			ship.world.lowParticles.addSpark(p.x, p.y, 0, 0, (float) (3+Math.random()-0.5f));
		}
		ship.world.main.events.fireEvent(((Resources) resources).bouncesEvent, p);

		// Reflect the velocity about the wall's normal
		float nx = wall.vy/wall.vl, ny = -wall.vx/wall.vl;
		// v' = v - 2(v·n)n with unit normal n. For a wall (0,1): n=(1,0), v=(2,3), k=-2, m=(0,3),
		// giving v'=(-2,3).
		float k = -(p.vx * nx + p.vy * ny) / (nx * nx + ny * ny);
		float mx = k * nx + p.vx, my = k * ny + p.vy;
		p.vx = -p.vx + 2*mx; p.vy = -p.vy + 2*my;
	}

	public static class Resources extends PlasmaGun.Resources {
		GameEvent bouncesEvent;
		public Resources(NeonDashMain main, String name, GameEvent fireEvent, GameEvent bouncesEvent) {
			super(main, name, fireEvent);
			// Holds whatever add returns for the event.
			this.bouncesEvent = add(bouncesEvent);
		}
	}
}
