/*
 * Defines a stationary turret that waits, locks onto the player's offset, and fires a burst along
 * that fixed direction until the gun runs low, then waits again. firing, idle and the stored aim
 * (fx, fy) form a small state machine driven from update. Meanwhile the body turns smoothly toward
 * the aim, or toward the player when not firing. Damage only lowers life within its bounds. After
 * death the swivel base grows and everything fades out.
 */
package com.dalmevel.neondash.world.ships;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.GameObject;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.ObjectResources;
import com.dalmevel.neondash.world.objects.PlasmaGun;

public class Turret extends Ship<Turret.Resources> {

	public static class Resources extends ShipResources {
		/**
		 * This is typed as ObjectResources so any gun resources fit. The default Turret
		 * constructor casts it to PlasmaGun.Resources, which throws ClassCastException for any
		 * other type.
		 */
		ObjectResources gun;
		public Resources(NeonDashMain main, String name, GameEvent diesEvent, GameEvent hitByPlasma, ObjectResources resources) {
			super(main, name,diesEvent,hitByPlasma);
			gun = add(resources);
		}
		public Resources(NeonDashMain main, ObjectResources resources) {this(main, "ships/Turret",GameEvent.turretDies,GameEvent.shipHitByPlasma,resources);}
		public Resources(NeonDashMain main) {
			this(main, "ships/Turret",GameEvent.turretDies,GameEvent.shipHitByPlasma,new PlasmaGun.Resources(main,null,GameEvent.turretFiresPlasma));
		}
	}
	
	boolean firing;
	float fx,fy;
	/**
	 * Counts the updates to wait before checking again. It is set to 30 both after a burst and
	 * after a failed check.
	 */
	int idle;
	GameObject<?> gun;

	public Turret(World world, boolean invincible, Team team, GameGroup[] groups, Turret.Resources resources) {
		// The gun is built with the world because this cannot be referenced before the delegated
		// constructor runs. The other constructor then attaches it with gun.ship = this.
		this(world, invincible, team, groups, new PlasmaGun(world,6f,2f,0.6f,3f,new float[] {1,1,1,1},(PlasmaGun.Resources) resources.gun), resources);
	}
	public Turret(World world, boolean invincible, Team team, GameGroup[] groups, GameObject<?> gun, Turret.Resources resources) {
		super(world,team,1.1f,5,0,1,invincible,groups,resources);
		firing = false;
		fx = 0;
		fy = 0;
		idle = 0;
		col = new float[] {1,1,1,1};
		
		
		this.gun = gun;
		gun.ship = this;
	}
	@Override public void update() {
		// While firing, the aim stays fixed at the offset captured when the burst began, so the
		// turret does not track the player mid-burst.
		if(firing) {
			gun.fire(fx, fy);
			if(gun.capacity < gun.fireCost) {
				firing = false;
				idle = 30;
			}
		} else {
			if(idle > 0) {
				idle--;
			} else {
				// A burst starts only when the gun is full and wallDist for the current player
				// offset is above 0.95.
				if(gun.capacity == gun.maxCapacity && wallDist(world.player.x-x,world.player.y-y) > 0.95f) {
					firing = true;
					fx = world.player.x-x;
					fy = world.player.y-y;
					
				} else {
					idle = 30;
				}
			}
		}
		gun.update();
		float px,py;
		// Velocity is cleared before super.update so the turret does not drift.
		vx=0;
		vy=0;
		super.update();
		if(firing) {px = fx; py = fy;} else {px = world.player.x-x; py = world.player.y-y;}
		// The small threshold skips turning when the target offset is near zero, which avoids
		// dividing by a zero length pl.
		if(px*px+py*py>0.00001) {
			float pl = (float) Math.sqrt(px*px+py*py);
			// For example, facing ang 0 (dx 1, dy 0) with the target straight up (px 0, py 5)
			// gives a cross term of 1, so ang rises by 0.3 rad toward it. The step shrinks as the
			// facing and the target align.
			float dx = (float) Math.cos(ang), dy = (float) Math.sin(ang);
			// turn toward the aim direction by the cross product of the facing and the normalized target vector
			ang += 0.3*( dx*py/pl-dy*px/pl);
		}
		
	}
	@Override public void hurt(float amount, float ix, float iy, float ivx, float ivy) {
		if(!invincible) {
			// Life stays within 0..fullLife, so a negative amount heals only up to full. The
			// impact position and velocity are ignored, and nothing happens while invincible.
			life = Math.min(fullLife,Math.max(0, life - amount));
			boltTime = 30;
		}
	}
	@Override public void synchronize() {
		gun.synchronize();
		super.synchronize();
	}
	@Override public void render() {
		// Draw order is gun first, then swivel base, then the ship body on top.
		gun.render();
		// Alpha is 1 while alive and killed/killTime after death. For example, halfway through
		// killTime it is 0.5, with mag 1.45 below.
		shader.updateGlobalColor(1, 1, 1, killed<0?1:killed*1f/killTime);
		shader.updateUseTex(1);
		
		// The swivel base grows from 1.2 toward 1.7 times ray as killed counts down to 0
		// after death.
		float mag = 1.2f + (killed < 0 ? 0f : Math.max(0, 1-killed*1f/killTime))*0.5f ;
		shader.updateTex(world.main.res.swivelTex);
		Shapes.getRect(rx-ray*mag, ry-ray*mag, rx+ray*mag, ry+ray*mag, col[0],col[1],col[2],world.worldAlpha).render(shader,GL20.GL_TRIANGLE_FAN);
		super.render();
	}
}
