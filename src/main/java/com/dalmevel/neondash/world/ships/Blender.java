/*
 * A ship that spins steadily and, while firing is set, fires four lasers at right angles. It owns
 * its lasers, updating, synchronizing, rendering and disposing each alongside the ship. The
 * default constructor gives only the first laser the firing start and stop events, so the other
 * three fire silently.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.Laser;

public class Blender extends Ship<Blender.Resources>{
	
	static float[] laserCol = new float[] {1f,0.3f,0.9f,1f};
	
	Laser[] lasers;
	float angInc = 0.01f;
	boolean firing = true;
	
	public Blender(World world,boolean invincible,Team team,GameGroup[] groups,
			Resources resources
			) {
		// The lasers are built with no ship; the other constructor attaches them to this one.
		this(world,invincible,team,groups,
			new Laser[] {
					new Laser(world,null,resources.laser),
					new Laser(world,null,resources.quietLaser),
					new Laser(world,null,resources.quietLaser),
					new Laser(world,null,resources.quietLaser)
					}, resources);
	}
	
	public Blender(World world,boolean invincible,Team team,GameGroup[] groups,
			Laser[] lasers,Resources resources) {
		super(world,team,1f,5f,0.1f,0.92f,invincible,groups, resources);
		this.lasers = lasers;
		for(int i=0;i<lasers.length;i++) {
			lasers[i].ship = this;
			lasers[i].fireRegen = lasers[i].fireCost+1;
			lasers[i].damage = 1.5f;
			lasers[i].col = laserCol;
		}
		col = new float[] {0.85f,0.95f,1f,1f};
	}
	
	@Override
	public void update() {
		// The ship turns 0.01 rad per update, about 628 updates per full turn.
		ang += angInc;
		if(firing) {
			float fx = (float) Math.cos(ang);
			float fy = (float) Math.sin(ang);
			for(int i=0;i<lasers.length;i++) {
				Laser l = lasers[i];
				// For four lasers this yields (fx,fy), (fy,-fx), (-fx,-fy) and (-fy,fx), four
				// directions a quarter turn apart that rotate with ang.
				float rfx = (i/2==0?1:-1) * ((i%2 == 0)?fx:fy);
				float rfy = (i/2==0?1:-1) * ((i%2 == 1)?-fx:fy);
				l.fire(rfx,rfy);
			}
		}
		for(int i=0;i<lasers.length;i++) {
			lasers[i].update();
		}
		super.update();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		for(int i=0;i<lasers.length;i++) {
			lasers[i].dispose();
		}
	}
	
	@Override
	public void synchronize() {
		super.synchronize();
		for(int i=0;i<lasers.length;i++) {
			lasers[i].synchronize();
		}
	}
	
	@Override
	public void render() {
		// The lasers are drawn before the hull, so the ship appears over its beams.
		for(int i=0;i<lasers.length;i++) {
			lasers[i].render();
		}
		super.render();
	}
	
	public static class Resources extends ShipResources{
		
		Laser.Resources laser;
		Laser.Resources quietLaser;
		
		public Resources(NeonDashMain main) {
			this(main,"ships/Blender",
					GameEvent.blenderDies,
					GameEvent.shipHitByPlasma
					);
		}
		
		public Resources(
				NeonDashMain main,
				String name,
				GameEvent diesEvent,
				GameEvent hitByPlasma
				) {
			super(main,name,
					diesEvent,
					hitByPlasma);
			laser = add(new Laser.Resources(main,null,
					GameEvent.blenderFiresLaserStart,
					GameEvent.blenderFiresLaserStop,
					null,
					null,
					GameEvent.playerHitByLaserStart,
					GameEvent.playerHitByLaserStop				
					));
			// The quiet lasers carry only the player-hit events, so a Blender sends one pair of
			// firing start/stop events, not four.
			quietLaser = add(new Laser.Resources(main,null,
					null,
					null,
					null,
					null,
					GameEvent.playerHitByLaserStart,
					GameEvent.playerHitByLaserStop				
					));
		}
		
	}
	
}
