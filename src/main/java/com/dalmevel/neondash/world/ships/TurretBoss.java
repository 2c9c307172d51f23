/*
 * Defines a boss that follows the player through ShipUtils.Follow and, while idle, fires one
 * plasma shot per idle update in a ring of eight directions 45° apart. Movement reports shouldMove
 * once all eight shots are out and shouldReset when the gun is full again. onMoveBegin restarts
 * the ring count. The boss uses the Boss4 ship name with the boss2 death, hit and engine events.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.PlasmaGun;

public class TurretBoss extends Boss<TurretBoss.Resources> {

	public static class Resources extends EngineShip.Resources {
		PlasmaGun.Resources gun;
		public Resources(NeonDashMain main, String name, GameEvent diesEvent, GameEvent hitByPlasma, GameEvent engineStart, GameEvent engineStop) {
			super(main, name,diesEvent,hitByPlasma,engineStart,engineStop);
			this.engineStart = add(engineStart);
			this.engineStop = add(engineStop);
			gun = add(new PlasmaGun.Resources(main,null,GameEvent.spinnerFiresPlasma));
		}
		public Resources(NeonDashMain main) {
			this(main,"ships/Boss4",GameEvent.boss2Dies,GameEvent.boss2HitByPlasma,GameEvent.boss2EngineStart,GameEvent.boss2EngineStop);
		}
	}
	PlasmaGun gun;
	int nFires;
	int curFire;
	
	public static class Movement extends ShipUtils.Follow<TurretBoss> {
		public Movement(Ship<?> target, float switchRate) {super(target,switchRate);}
		@Override public boolean shouldReset(TurretBoss t) {return t.gun.capacity==t.gun.maxCapacity;}
		@Override public boolean shouldMove(TurretBoss t) {return t.curFire==t.nFires;}
	}
	public TurretBoss(World world, boolean invincible, Team team, GameGroup[] groups, TurretBoss.Resources resources) {
		super(world,team,1.6f,60f,0.6f,0.75f,invincible,groups,new Movement(world.player,0.02f),resources);
		nFires = 8;
		curFire = 0;
		col = new float[] {1,1,1,1};
		gun = new PlasmaGun(this,2f,6f,1f,nFires,0.05f,new float[] {0.8f,1f,0.6f,1f},resources.gun);
		tentacleBaseCol = new float[] {0.8f,0.6f,0.4f,1f};
		tentacleShadeCol = new float[] {-0.01f,-0.02f,0.06f,0};
	}
	@Override protected void onIdleUpdate() {
		// Unlike ThirdBoss, there is no trigger gate, so a shot is attempted on every idle update.
		// For example, curFire 3 gives 3π/4, which is direction about (-0.707, 0.707).
		float ang = (float)(curFire*2*Math.PI/nFires);
		float fx = (float)Math.cos(ang), fy = (float)Math.sin(ang);
		gun.fire(fx,fy);
		curFire++;
	}
	@Override protected void onMoveBegin() {
		curFire = 0;
	}
	@Override public void update() {
		// The gun updates before the ship here, the reverse of the order in ThirdBoss.
		gun.update();
		super.update();
	}
	@Override public void synchronize() {
		super.synchronize();
		gun.synchronize();
	}
	@Override public void render() {
		// Plasma is drawn after the body, so the shots appear on top of it.
		super.render();
		gun.render();
	}
}
