/*
 * An enemy that builds activity while an opposing ship is within activeRay and, once fully
 * charged, lashes it with two bolts and damages it each update. update decays activity and moves
 * the bolt tip along a randomly chosen offset. It then handles the first opposing ship found and
 * fires start/stop events only on state changes. Last, it tints the body and bolts by activity
 * before EngineShip's own update.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.Bolt;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Mobile;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;

import java.util.ArrayList;

public class Shocker extends EngineShip<Shocker.Resources> {

	public static class Resources extends EngineShip.Resources {

		GameEvent heatStart;
		GameEvent heatStop;
		GameEvent fireStart;
		GameEvent fireStop;
		
		public Resources(NeonDashMain main, String name, GameEvent diesEvent, GameEvent hitByPlasma,
				GameEvent heatStart, GameEvent heatStop, GameEvent fireStart, GameEvent fireStop,
				GameEvent engineStart, GameEvent engineStop) {
			super(main, name, diesEvent, hitByPlasma, engineStart, engineStop);
			this.heatStart = add(heatStart);
			this.heatStop = add(heatStop);
			this.fireStart = add(fireStart);
			this.fireStop = add(fireStop);
		}
		
		public Resources(NeonDashMain main) {
			this(main, "ships/Shocker", GameEvent.shockerDies, GameEvent.shipHitByPlasma,
					GameEvent.shockerHeatsBoltStart, GameEvent.shockerHeatsBoltStop,
					GameEvent.shockerFiresBoltStart, GameEvent.shockerFiresBoltStop, null, null);
		}
		
	}

	/**
	 * Activity falls 1/90 per update and rises 2/90 per update with a target in range, a net 1/90,
	 * so charging from 0 past 0.99 takes about 90 updates.
	 */
	static float activityInc = 1f/90;
	static float[] loCol = {1, 1, 1};
	static float[] hiCol = {1.75f, 1.25f, 1.5f};
	
	float activeRay = 240;
	float activity = 0;
	
	ArrayList<Mobile> nearShips = new ArrayList<Mobile>();
	
	boolean heating = false;
	boolean firing = false;
	
	float tx = 0, ty = 0;
	int fullFixate = 4;
	int fixate = 0;
	
	Bolt shock1, shock2;
		
	public Shocker(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources) {
		super(world, team, 1.2f, 24, 0.1f, 0.92f, invincible, groups, new ShipUtils.Follow<>(world.player, 0.01f), resources);
		col = new float[]{1, 1, 1, 1};
		shock1 = new Bolt(world.sparks, 5);
		shock2 = new Bolt(world.sparks, 5);
	}

	@Override
	public void update() {
		
		ang += 0.01f + 0.3f*activity;
		activity = Math.max(0, activity - activityInc);
		
		if(fixate == 0) {
			this.tx = 2*activeRay*(float)(Math.random() - 0.5);
			this.ty = 2*activeRay*(float)(Math.random() - 0.5);
			// Most picks collapse the tip onto the ship, with chance 0.75 at rest and less as
			// activity grows; picks outside the circle are dropped too.
			if(Math.random() < 0.75*(1-activity) || this.tx*this.tx + this.ty*this.ty > activeRay*activeRay) {
				this.tx = 0;
				this.ty = 0;
			}
			// Hold time shrinks with activity: 4 updates at activity 0, 1 at activity 1.
			fixate = (int)(fullFixate/(1 + (fullFixate-1)*activity));
		}
		else {
			fixate--;
		}
		
		// These locals shadow the fields. The tip moves out by a quarter of the offset per update
		// and reaches it when fixate hits 0; a shorter hold starts it partway out.
		float tx = this.x + (fullFixate-fixate)*this.tx/fullFixate;
		float ty = this.y + (fullFixate-fixate)*this.ty/fullFixate;
		
		boolean heating = false;
		boolean firing = false;
		
		world.mobiles.getNearMobiles(this.team, this.x, this.y, activeRay, this.nearShips);
		for(int i=0; i<this.nearShips.size(); i++) {
			if(!(this.nearShips.get(i) instanceof Ship)) continue;
			Ship<?> ship = (Ship<?>)(this.nearShips.get(i));
			// Team and circular range are rechecked here, and the break handles only the first
			// match.
			if(ship.team == this.team) continue;
			if( (this.x - ship.x)*(this.x - ship.x) + (this.y - ship.y)*(this.y - ship.y) > activeRay*activeRay ) continue;
			activity = Math.min(1, activity + 2*activityInc);
			if(activity > 0.99f) {
				tx = ship.x;
				ty = ship.y;
				firing = true;
				for(int j=0; j<5; j++) {
					ship.world.lowParticles.addSpark(ship.x, ship.y, (float)(Math.random()-0.5), (float)(Math.random()-0.5), (float)(1 + Math.random()-0.5));
				}
				ship.hurt(0.7f/3, ship.x, ship.y, 0, 0);
			}
			else {
				heating = true;
			}
			break;
		}
		this.nearShips.clear();

		// Events fire only on transitions, comparing this update's flags with the stored ones.
		if(heating && !this.heating)
			world.main.events.fireEvent(resources.heatStart, this);
		if(!heating && this.heating)
			world.main.events.fireEvent(resources.heatStop, this);
		this.heating = heating;
		
		if(firing && !this.firing)
			world.main.events.fireEvent(resources.fireStart, this);
		if(!firing && this.firing)
			world.main.events.fireEvent(resources.fireStop, this);
		this.firing = firing;

		for(int i=0; i<3; i++) 
			col[i] = loCol[i] + activity*(hiCol[i] - loCol[i]);
		shock1.set(x, y, tx, ty, col[0], col[1], col[2], 0.5f + 0.5f*activity);
		shock2.set(x, y, tx, ty, col[0], col[1], col[2], 0.5f + 0.5f*activity);

		super.update();
	}

	@Override
	public void dispose() {
		// Sends stop events for any running heat or fire state so each start has a matching stop.
		super.dispose();
		shock1.unset();
		shock2.unset();
		if(heating)
			world.main.events.fireEvent(resources.heatStop, this);
		if(firing)
			world.main.events.fireEvent(resources.fireStop, this);
	}

	/**
	 * Draws nothing for the invincible state.
	 */
	@Override
	protected void renderInvincible(float mag) {}
	
}
