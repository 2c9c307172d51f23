/*
 * A drone that does not move until it first fires at the player. On each idle update, if the
 * player is alive and wallDist toward the player exceeds 0.99, it fires its plasma gun and wakes;
 * attacked counts idle updates since the last move began. The Movement pilot lets only an awake
 * bot with attacked above 1 move, and ends a move after 3 seconds. The gun is updated,
 * synchronized, rendered and disposed alongside the ship.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.GameObject;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.ObjectResources;
import com.dalmevel.neondash.world.objects.PlasmaGun;

public class Bot extends EngineShip<Bot.Resources>{
	
	static float[] gunCol = new float[] {0.2f,1f,0.4f,1f};
	
	boolean sleeping = true;
	int attacked = 0;
	float moveTime = 0;
	
	GameObject<?> gun;
	
	public Bot(World world,boolean invincible,Team team,GameGroup[] groups,Resources resources) {
		super(world,team,0.75f,5f,0.27f,0.92f,invincible,groups,new Movement(),resources);
		gun = new PlasmaGun(world,6f,2f,0.5f,2f,0.02f,gunCol,(PlasmaGun.Resources)resources.gun);
		// The gun is built with only the world, so it is bound to this ship here.
		gun.ship = this;
		showPropulsion = 0.25f;
	}
	
	@Override
	protected void onIdleUpdate() {
		if(world.player.killed < 0 && wallDist(world.player.x-x,world.player.y-y) > 0.99f) {
			gun.fire(world.player.x-x,world.player.y-y);
			sleeping = false;
		}
		attacked++;
	}
	
	@Override
	protected void onMoveBegin() {
		attacked = 0;
		moveTime = 0;
	}
	
	@Override
	protected void onMoveUpdate() {
		// Advances by one frame's worth of seconds, so moveTime is in seconds at desiredFps.
		moveTime += 1f/NeonDashMain.desiredFps;
	}
	
	@Override
	public void update() {
		gun.update();
		super.update();
		if(vl > 0.001) {
			float dx = (float) Math.cos(ang);
			float dy = (float) Math.sin(ang);
			ang += 0.1 * (vy * dx / vl - vx * dy / vl);
		}
	}
	
	@Override
	public void dispose() {
		gun.dispose();
		super.dispose();
	}
	
	@Override
	public void updateDeath() {
		super.updateDeath();
	}
	
	@Override
	public void synchronize() {
		gun.synchronize();
		super.synchronize();
	}
	
	@Override
	public void render() {
		gun.render();
		super.render();
	}
	
	public static class Movement extends ShipUtils.StraightRandom<Bot>{
		
		@Override
		public void initMovement(Bot ship) {
			float dx = ship.world.player.x-ship.x;
			float dy = ship.world.player.y-ship.y;
			// Close means within half of tw, so distance² is below tw²/4; then the parent's random
			// straight move is used.
			if(	dx*dx+dy*dy <
					ship.world.tw*ship.world.tw*0.25f) {
				super.initMovement(ship);
			}else {
				int i = (int) (Math.random() * dirs.length);
				// When the player is far away, a random direction from dirs has each component's
				// sign flipped to point toward the player: entry (1,1) with the player at dx -5,
				// dy 3 gives (-1, 1).
				ship.dir[0] = dirs[i][0]*dx>0?dirs[i][0]:-dirs[i][0];
				ship.dir[1] = dirs[i][1]*dy>0?dirs[i][1]:-dirs[i][1];
			}
		}
		
		@Override
		public boolean shouldReset(Bot ship) {
			return ship.moveTime > 3f;
		}
		
		@Override
		public boolean shouldMove(Bot ship) {
			return !ship.sleeping && ship.attacked > 1;
		}
	}
	
	public static class Resources extends EngineShip.Resources{
		
		ObjectResources gun;
		GameEvent engineStart;
		GameEvent engineStop;
		
		public Resources(
				NeonDashMain main,
				String name,
				GameEvent diesEvent,
				GameEvent hitByPlasma,
				GameEvent engineStart,
				GameEvent engineStop,
				ObjectResources gun
				) {
			super(main,name,diesEvent,hitByPlasma,engineStart,engineStop);
			this.gun = add(gun);
			this.engineStart = add(		engineStart		);
			this.engineStop = add(		engineStop		);
		}
		
		public Resources(NeonDashMain main) {
			this(main,"ships/Bot",
					GameEvent.droneDies,
					GameEvent.shipHitByPlasma,
					GameEvent.droneEngineStart,
					GameEvent.droneEngineStop,
					new PlasmaGun.Resources(main,null,
							GameEvent.droneFiresPlasma
							))			
					;
		}
	}
	
}
