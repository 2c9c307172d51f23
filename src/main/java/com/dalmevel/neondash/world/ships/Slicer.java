/*
 * A ship with four lasers that fire in a plus pattern, then a cross pattern, on alternating idle
 * phases. Movement ties the pilot to the first laser's capacity: shouldMove holds while it is
 * under half, and shouldReset holds when it is full. update aligns the heading with velocity and
 * shifts the colour with the first laser's warmth. dispose, synchronize and render are passed on
 * to every laser.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.Laser;

public class Slicer extends EngineShip<Slicer.Resources> {
	
	public static class Movement extends ShipUtils.Random<Slicer> {
		
		@Override
		public boolean shouldReset(Slicer t) {
			return t.lasers[0].capacity == t.lasers[0].maxCapacity; 
		}
		
		@Override
		public boolean shouldMove(Slicer t) {
			return t.lasers[0].capacity < 0.5*t.lasers[0].maxCapacity; 
		}
		
	}

	public static class Resources extends EngineShip.Resources {
		
		Laser.Resources laser, quietLaser;
		
		public Resources(NeonDashMain main, String name, GameEvent diesEvent, GameEvent hitByPlasma) {
			super(main, name, diesEvent, hitByPlasma, GameEvent.slicerEngineStart, GameEvent.slicerEngineStop);
			// Only the first laser uses resources with fire and heat events; the quiet ones keep
			// just the hit events, so the three extra lasers add no fire or heat events.
			laser = add(new Laser.Resources(main, null, GameEvent.slicerFiresLaserStart, GameEvent.slicerFiresLaserStop,
					GameEvent.slicerHeatsLaserStart, GameEvent.slicerHeatsLaserStop, GameEvent.playerHitByLaserStart,
					GameEvent.playerHitByLaserStop));
			quietLaser = add(new Laser.Resources(main, null, null, null, null, null, GameEvent.playerHitByLaserStart, GameEvent.playerHitByLaserStop));
		}
		
		public Resources(NeonDashMain main) {
			this(main, "ships/Slicer", GameEvent.slicerDies, GameEvent.shipHitByPlasma);
		}
	}
	
	static float[] laserCol = {0.9f, 1, 0.3f, 1};
	
	/**
	 * Indexed by laser, so there may be at most four lasers.
	 */
	static float[][] straightDirs = {
		{-1, 0}, {1, 0}, {0, -1}, {0, 1}
	};
	
	static float[][] diagDirs = {
		{-1, -1}, {1, 1}, {1, -1}, {-1, 1}
	};
	
	boolean straight = true;
	boolean mobile = true;
	
	Laser[] lasers;
	
	float[] baseCol;
	
	public Slicer(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources) {
		this(world, invincible, team, groups, new Laser[]{
				new Laser(world, null, resources.laser),
				new Laser(world, null, resources.quietLaser),
				new Laser(world, null, resources.quietLaser),
				new Laser(world, null, resources.quietLaser)
		}, resources);
	}
	
	public Slicer(World world, boolean invincible, Team team, GameGroup[] groups, Laser[] lasers, Resources resources) {
		super(world, team, 1, 5, 2, 0.6f, invincible, groups, new Movement(), resources);
		this.lasers =  lasers;
		// Every laser shares the one static colour array.
		for(int i=0; i<lasers.length; i++) {
			lasers[i].ship = this;
			lasers[i].col = laserCol;
		}
		this.col = new float[]{1, 1, 1, 1};
		baseCol = new float[]{1, 1, 1, 1};
	}
	
	@Override
	public void trigger() {
		// While immobile, update zeroes speed before each step.
		mobile = !mobile;
	}
	
	protected void addSpark(float alpha) {
		// Each spark starts in a square of side ray around the ship and drifts outward at 0.15 of
		// its offset.
		float px = x + ray*((float)Math.random() - 0.5f);
		float py = y + ray*((float)Math.random() - 0.5f);
		world.highParticles.addParticlet(px, py,
				0.15f*(px - x), 0.15f*(py - y),
				1f, 0.3f, 0.3f,
				col[0], col[1], col[2], alpha*col[3]);
	}

	@Override
	protected void onIdleUpdate() {
		curThrust = Math.max(0, curThrust - 0.1f);
		if(straight) {
			for(int i=0; i<lasers.length; i++)
				lasers[i].fire(straightDirs[i][0], straightDirs[i][1]);
		} else {
			for(int i=0; i<lasers.length; i++)
				lasers[i].fire(diagDirs[i][0], diagDirs[i][1]);
		}
		addSpark(0.6f);
	}
	
	@Override
	protected void onMoveEnd() {
		// Alternates plus and cross firing after each completed move.
		straight = !straight;
	}
	
	@Override
	public void update() {
		if(!mobile) speed = 0;
		super.update();
		for(int i=0; i<lasers.length; i++)
			lasers[i].update();
		
		if(vl > 1e-3) {
			float dx = (float)(Math.cos(ang));
			float dy = (float)(Math.sin(ang));
			// Adds 0.1 times the cross product of the heading with (vx,vy)/vl, turning toward the
			// velocity; heading 0 with velocity along +y adds 0.1 rad.
			ang += 0.1*(vy*dx/vl - vx*dy/vl);
		}
		
		// At warmth 1, red and blue halve, green grows by a quarter and animRate reaches 0.
		col[0] = baseCol[0]*(1 - 0.5f*lasers[0].warmth);
		col[1] = baseCol[1]*(1 + 0.25f*lasers[0].warmth);
		col[2] = baseCol[2]*(1 - 0.5f*lasers[0].warmth);
		animRate = 1-lasers[0].warmth;
	}

	@Override
	public void dispose() {
		super.dispose();
		for(int i=0; i<lasers.length; i++) {
			lasers[i].dispose();
		}
	}

	@Override
	public void synchronize() {
		super.synchronize();
		for(int i=0; i<lasers.length; i++)
			lasers[i].synchronize();
	}

	@Override
	public void render() {
		// Lasers are drawn first so the hull draws over them.
		for(int i=0; i<lasers.length; i++)
			lasers[i].render();
		super.render();
	}
	
	

}
