/*
 * A plasma that orbits its gun's ship while held, and once released or once the shooter's killed
 * counter is 0 or more, shifts colour and steers toward the player. Each update picks a target,
 * adds a pull of gun.speed toward it to the damped velocity, then lets Plasma move it.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.world.Plasma;
import com.dalmevel.neondash.world.Player;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.World;

import games.util.BufferStore;

public class SmartPlasma extends Plasma{
	
	int index;
	boolean holding = true;
	
	public SmartPlasma(World world) {
		super(world);
	}
	
	public void set(SmartPlasmaGun gun,int index,float x,float y) {
		super.set(gun,x,y,0f,0f,1f,0.7f,4f,1f);
		this.index = index;
	}
	
	@Override
	public void update() {
		SmartPlasmaGun gun = (SmartPlasmaGun) this.gun;
		Ship<?> shooter = gun.ship;
		Player p = shooter.world.player;
		
		float dx,dy;
		
		if(holding && shooter.killed < 0) {
			// Slots are spread evenly around the orbit: with four plasmas, index 1 sits a quarter
			// turn ahead of index 0; the 5*velocity term leads the moving ship.
			float ang = gun.holdingAng + index * 2 * (float) Math.PI / gun.plasmas.length;
			float px = shooter.x + gun.holdingRay * shooter.ray * (float) Math.cos(ang) + 5*shooter.vx;
			float py = shooter.y + gun.holdingRay * shooter.ray * (float) Math.sin(ang) + 5*shooter.vy;
			dx = px - x;
			dy = py - y;
		}else {
			g -= 0.1f * g;
			b += 0.1f * (0.5f-b);
			dx = p.x - x;
			dy = p.y - y;
		}
		
		if(dx*dx+dy*dy > 0.01) {
			float l = (float) Math.sqrt(dx*dx+dy*dy);
			dx *= gun.speed / l;
			dy *= gun.speed / l;
		}
		if(holding || shooter.killed >= 0) {
			life += gun.decay;
		}
		
		vx *= 0.9f;
		vy *= 0.9f;
		
		vx += dx;
		vy += dy;
		super.update();
	}
	
	@Override
	public void dispose(BufferStore<?> plasmaStore) {
		((SmartPlasmaGun)gun).plasmas[index] = null;
		super.dispose(((SmartPlasmaGun)gun).plasmaStore);
	}
	
}
