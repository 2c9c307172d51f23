/*
 * Defines the third boss. It alternates between following the player and holding still to attack.
 * While idle, it fires a ring of 24 plasma shots, one on each update where world.trigger(3) is
 * true, and keeps eight bouncing lasers firing in fixed directions. Movement reports shouldMove
 * once all shots of the ring are out and shouldReset once the gun is back at full capacity. The
 * lasers and the gun are updated, synchronized, rendered and disposed together with the ship.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.BouncyLaser;
import com.dalmevel.neondash.world.objects.Laser;
import com.dalmevel.neondash.world.objects.PlasmaGun;

public class ThirdBoss extends Boss<ThirdBoss.Resources> {

	/**
	 * Only laser carries the boss3 laser start and stop events. quietLaser has just the player-hit
	 * events, so seven of the eight beams raise no firing events of their own.
	 */
	public static class Resources extends EngineShip.Resources {
		Laser.Resources laser;
		Laser.Resources quietLaser;
		PlasmaGun.Resources gun;
		public Resources(NeonDashMain main, String name, GameEvent diesEvent, GameEvent hitByPlasma, GameEvent engineStart, GameEvent engineStop) {
			super(main, name,diesEvent,hitByPlasma,engineStart,engineStop);
			this.engineStart = add(engineStart);
			this.engineStop = add(engineStop);
			laser = add(new Laser.Resources(main,null,GameEvent.boss3FiresLaserStart,GameEvent.boss3FiresLaserStop,null,null,GameEvent.playerHitByLaserStart,GameEvent.playerHitByLaserStop));
			quietLaser = add(new Laser.Resources(main,null,null,null,null,null,GameEvent.playerHitByLaserStart,GameEvent.playerHitByLaserStop));
			gun = add(new PlasmaGun.Resources(main,null,GameEvent.boss3FiresPlasma));
		}
		public Resources(NeonDashMain main) {
			this(main,"ships/Boss3",GameEvent.boss3Dies,GameEvent.boss3HitByPlasma,GameEvent.boss3EngineStart,GameEvent.boss3EngineStop);
		}
	}
	/**
	 * All eight lasers are given this same array, not copies of it.
	 */
	static float[] laserCol = new float[] {0.3f,0.6f,1f,1f};
	BouncyLaser[] lasers;
	PlasmaGun gun;
	/**
	 * nFires is the number of shots in one ring and curFire is the index of the next shot.
	 * Movement.shouldMove checks whether curFire has reached nFires.
	 */
	int nFires;
	int curFire;

	public static class Movement extends ShipUtils.Follow<ThirdBoss> {
		public Movement(Ship<?> target, float switchRate) {super(target,switchRate);}
		@Override public boolean shouldReset(ThirdBoss t) {return t.gun.capacity==t.gun.maxCapacity;}
		@Override public boolean shouldMove(ThirdBoss t) {return t.curFire==t.nFires;}
	}
	public ThirdBoss(World world, boolean invincible, Team team, GameGroup[] groups, ThirdBoss.Resources resources) {
		super(world,team,1.6f,90f,1.6f,0.75f,invincible,groups,new Movement(world.player,0.02f),resources);
		nFires = 24;
		curFire = 0;
		col = new float[] {1,1,1,1};
		baseInvincible = true;
		lasers = new BouncyLaser[8];
		for(int i=0;i<lasers.length;i++) {
			// Index 0 gets the event-raising laser resources and the rest get the quiet ones, so
			// one set of start and stop events covers the whole star of beams.
			if(i==0) {
				lasers[i] = new BouncyLaser(this,3,resources.laser);
			} else {
				lasers[i] = new BouncyLaser(this, 3, resources.quietLaser);
			}
			lasers[i].fireCost = 0;
			lasers[i].col = laserCol;
		}
		gun = new PlasmaGun(this,3f,8f,0.5f,nFires,0.06f,new float[] {0.6f,1f,0.1f,1f},resources.gun);
		tentacleBaseCol = new float[] {0.2f,0.6f,0.95f,1f};
		tentacleShadeCol = new float[] {0.06f,0.06f,-0.07f,0};
	}
	@Override public void died() {
		super.died();
		// The weapons are released after the base death handling.
		for(int i=0;i<lasers.length;i++) lasers[i].dispose();
		gun.dispose();
	}
	@Override protected void onMoveBegin() {
		// Starting a move restarts the ring, so the next idle phase fires all 24 shots again.
		// baseInvincible is false only between onMoveBegin and onMoveEnd, and the constructor
		// starts it true.
		curFire = 0;
		baseInvincible = false;
	}
	@Override protected void onMoveEnd() {
		baseInvincible = true;
	}
	@Override protected void onIdleUpdate() {
		if(world.trigger(3)) {
			// Shot k points at angle k*2π/24, so shots are 15° apart. For example, curFire 6 gives
			// π/2, which is direction (0,1). curFire is not capped here; reaching nFires is
			// handled by Movement.
			float ang = (float)(curFire*2*Math.PI/nFires);
			float fx = (float)Math.cos(ang), fy = (float)Math.sin(ang);
			gun.fire(fx,fy);
			curFire++;
		}
		// 0.707 approximates 1/√2, so the four diagonal directions are unit vectors like the axis
		// ones, and together the beams cover every 45°.
		lasers[0].fire(0.707f, 0.707f);
		lasers[1].fire(-0.707f, 0.707f);
		lasers[2].fire(-0.707f, -0.707f);
		lasers[3].fire(0.707f, -0.707f);
		lasers[4].fire(1f, 0f);
		lasers[5].fire(0f, 1f);
		lasers[6].fire(-1f,0f);
		lasers[7].fire(0f, -1f);
		// This keeps the idle phase from applying any engine thrust.
		curThrust=0;
	}
	@Override public void update() {
		super.update();
		for(int i=0;i<lasers.length;i++) lasers[i].update();
		gun.update();
	}
	@Override public void synchronize() {
		super.synchronize();
		for(int i=0;i<lasers.length;i++) lasers[i].synchronize();
		gun.synchronize();
	}
	@Override public void render() {
		// Lasers are drawn before the ship body and plasma after it, so the body covers the beam
		// bases and the shots appear above the body.
		for(int i=0;i<lasers.length;i++) lasers[i].render();
		super.render();
		gun.render();
	}
}
