/*
 * SecondBoss fires its plasma in rings like OrbBoss, using a bouncing plasma gun. Each idle update
 * fires the next of nFires evenly spaced shots. Movement moves once the ring is done and resets
 * when the gun is full. The gun is updated before the boss and drawn after it.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.BouncyPlasmaGun;

public class SecondBoss extends Boss<SecondBoss.Resources>{
	/**
	 * curFire counts the shots in the current ring and is reset to zero by onMoveBegin.
	 */
	int nFires=12,curFire=0;
	BouncyPlasmaGun gun;
	public SecondBoss(World world,boolean invincible,Team team,GameGroup[] groups,SecondBoss.Resources resources) {
		super(world,team,1.6f,60,0.6f,0.75f,invincible,groups,new Movement(world.player,0.02f),resources);
		this.col=new float[] {0.6f,1.1f,1.4f,1f};
		gun=new BouncyPlasmaGun(this,2.0f,6.0f,.3f,nFires,0.06f,col,resources.gun);
		tentacleBaseCol=new float[] {0.2f,0.6f,0.8f,1f};
		tentacleShadeCol=new float[] {0.05f,-0.06f,-0.01f,0f};
	}
	@Override
	protected void onIdleUpdate() {
		// With 12 fires, shot 6 sits at 180 degrees and points along -x.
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
		BouncyPlasmaGun.Resources gun;
		public Resources(NeonDashMain main,String name, GameEvent diesEvent,GameEvent hitByPlasma,GameEvent engineStart,GameEvent engineStop) {
			super(main,name,diesEvent,hitByPlasma,engineStart,engineStop);
			this.engineStart=add(engineStart);
			this.engineStop=add(engineStop);
			// Registers the gun's fire and bounce events with this set.
			this.gun=add(new BouncyPlasmaGun.Resources(main, null,GameEvent.boss2FiresPlasma,GameEvent.plasmaBounces));
		}
		public Resources(NeonDashMain main) {
			this(main,"ships/Boss2",GameEvent.boss2Dies,GameEvent.boss2HitByPlasma,GameEvent.boss2EngineStart,GameEvent.boss2EngineStop);
		}
	}
	
	/**
	 * Moves randomly. It moves once curFire equals nFires and resets when gun capacity reaches
	 * maxCapacity.
	 */
	public static class Movement extends ShipUtils.Random<SecondBoss>{
		public Movement(Ship<?> target,float switchRate) {
			
		}
		@Override
		public boolean shouldReset(SecondBoss t) {
			return t.gun.capacity==t.gun.maxCapacity;
		}
		@Override
		public boolean shouldMove(SecondBoss t) {
			return t.curFire==t.nFires;
		}
	}
}
