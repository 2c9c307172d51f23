/*
 * OrbBoss is a boss that fires its plasma in rings: each idle update fires one shot at the next of
 * nFires evenly spaced angles. Movement starts moving once the whole ring is out and resets when
 * the gun is full again. trigger and trigger2 switch invincibility on and off. The gun is updated
 * before the boss and drawn over it.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.PlasmaGun;

public class OrbBoss extends Boss<OrbBoss.Resources>{
	/**
	 * curFire counts the shots in the current ring; onMoveBegin resets it to zero.
	 */
	int nFires=12,curFire=0;
	PlasmaGun gun;
	public OrbBoss(World world,boolean invincible,Team team,GameGroup[] groups,OrbBoss.Resources resources) {
		super(world,team,1.6f,60,0.6f,0.75f,invincible,groups,new Movement(world.player,0.02f),resources);
		this.col=new float[] {1f,1f,1f,1f};
		gun=new PlasmaGun(this,2.0f,6.0f,1f,nFires,0.02f,col,resources.gun);
		tentacleBaseCol=new float[] {0.3f,0.8f,0.9f,1f};
		tentacleShadeCol=new float[] {0.05f,-0.06f,-0.01f,0f};
	}
	
	@Override
	public void trigger() {
		// Make invincible
		this.baseInvincible=true;
	}
	
	@Override
	public void trigger2() {
		// Make vulnerable
		this.baseInvincible=false;
	}
	
	@Override
	protected void onIdleUpdate() {
		// With 12 fires the shots step by 30 degrees, so shot 3 points straight along +y.
		float ang=(float)(curFire*2*Math.PI/(nFires));
		float fx=(float)Math.cos(ang),fy=(float)Math.sin(ang);
		gun.fire(fx, fy);
		++curFire;
	}
	
	@Override
	protected void onMoveBegin() {
		curFire=0;
	}
	
	@Override
	public void update() {
		gun.update();
		super.update();
	}
	@Override
	public void synchronize() {
		super.synchronize();
		gun.synchronize();
	}
	@Override
	public void render() {
		super.render();
		gun.render();
	}
	
	public static class Resources extends EngineShip.Resources{
		PlasmaGun.Resources gun;
		public Resources(NeonDashMain main,String name, GameEvent diesEvent,GameEvent hitByPlasma,GameEvent engineStart,GameEvent engineStop) {
			super(main,name,diesEvent,hitByPlasma,engineStart,engineStop);
			this.engineStart=add(engineStart);
			this.engineStop=add(engineStop);
			// The gun's fire sound reuses the spinnerFiresPlasma event.
			this.gun=add(new PlasmaGun.Resources(main, null,GameEvent.spinnerFiresPlasma));
		}
		public Resources(NeonDashMain main) {
			// Uses the Boss1 textures together with the boss2 events.
			this(main,"ships/Boss1",GameEvent.boss2Dies,GameEvent.boss2HitByPlasma,GameEvent.boss2EngineStart,GameEvent.boss2EngineStop);
		}
	}
	
	/**
	 * Follows the player. It moves once curFire reaches nFires, which takes 12 idle updates with
	 * the defaults, and resets when gun capacity is back at maxCapacity.
	 */
	public static class Movement extends ShipUtils.Follow<OrbBoss>{
		public Movement(Ship<?> target,float switchRate) {
			super(target,switchRate);
		}
		@Override
		public boolean shouldReset(OrbBoss t) {
			return t.gun.capacity==t.gun.maxCapacity;
		}
		@Override
		public boolean shouldMove(OrbBoss t) {
			return t.curFire==t.nFires;
		}
	}
}
