/*
 * A player-steered ship whose update reads the control scheme to fire its two weapon slots, thrust
 * and aim, then notes the first visible entity within reach. synchronize then takes that entity
 * into a slot, caches thrust and aim for render, and advances the level timer. Setting exiting
 * sinks the ship by lowering h0 until it reaches -exitLim, then hands exitEvent to the level
 * events. While h0 is not zero, controls are ignored and the world fades through worldAlpha.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.ui.ControlScheme;
import com.dalmevel.neondash.world.levels.Area;
import com.dalmevel.neondash.world.levels.Entity;
import com.dalmevel.neondash.world.levels.Level;
import com.dalmevel.neondash.world.objects.PlasmaGun;
import com.dalmevel.neondash.world.ships.ShipResources;

public class Player extends Ship<Player.Resources> {
	public static class Resources extends ShipResources {
		GameEvent engineStart, engineStop, setSlot, damageStart, damageStop,
				healStart, healStop, flowStart, flowStop, blockStart, blockStop;

		/**
		 * Each add(...) result is what the field keeps, and update, takeEntity and the base class
		 * fire these stored events.
		 */
		public Resources(NeonDashMain main, String name,
				GameEvent diesEvent, GameEvent hitByPlasma,
				GameEvent engineStart, GameEvent engineStop) {
			super(main, name, diesEvent, hitByPlasma);
			this.engineStart=add(engineStart);
			this.engineStop=add(engineStop);
			this.setSlot=add(GameEvent.playerSetsSlot);
			this.damageStart=add(GameEvent.playerDamageStart);
			this.damageStop=add(GameEvent.playerDamageStop);
			this.healStart=add(GameEvent.playerHealStart);
			this.healStop=add(GameEvent.playerHealStop);
			this.flowStart=add(GameEvent.playerFlowStart);
			this.flowStop=add(GameEvent.playerFlowStop);
			this.blockStart=add(GameEvent.zoneBlockingStart);
			this.blockStop=add(GameEvent.zoneBlockingStop);
		}

		/**
		 * Default player setup, using the "ships/Player" resource name with the player death,
		 * plasma and engine events.
		 */
		public Resources(NeonDashMain main) {
			this(main, "ships/Player", GameEvent.playerDies,
					GameEvent.playerHitByPlasma, GameEvent.playerEngineStart,
					GameEvent.playerEngineStop);
		}
	}

	/**
	 * exitSpeed = 10/(1.1*18) ≈ 0.505 per update, so sinking from 0 to -10 (or rising back) takes
	 * 20 updates.
	 */
	static float exitLim=10, exitSpeed=exitLim/((float)1.1*18);

	public GameObject<?> primary, secondary;
	public Ship<?> boss=null;
	public Entity nearEntity=null;
	/**
	 * currentThust keeps last update's squared thrust so engine start/stop fire only on the
	 * change; the thrust* and aim fields are snapshots taken in synchronize for render.
	 */
	float currentThust=0, thrustMagnitude, thrustLength, aimX, aimY, thrustDirX, thrustDirY, exitx, exity;
	boolean healing=false, damaging=false, flowing=false, exiting=false;
	/**
	 * Event id passed to levelEvents once the exit sink completes.
	 */
	int exitEvent=-1;

	/**
	 * Time of the last finished level in milliseconds; levelTimer counts the current one in
	 * seconds.
	 */
	public long lastLevelTimer=0;
	public double levelTimer=0;

	public Player(World world, Team team, int life, Resources resources) {
		super(world, team, .8f, life, 2.5f, .58f, false, null, resources);
		col[0]=col[1]=col[2]=1f;//particle color
	}

	@Override
	public void update() {
		// While exiting, position eases 7.5% of the remaining gap toward exitx/exity each update
		// as h0 drops.
		if(exiting) {
			x+=(exitx-x)*.075f;
			y+=(exity-y)*.075f;
			h0-=exitSpeed;
			if(h0<=-exitLim) {
				exiting=false;
				// The time is saved and reset before the exit event is handled.
				lastLevelTimer=(long)(levelTimer*1000d);
				levelTimer=0;
				world.levelEvents.handleEvent(exitEvent);
			}
		}else if(h0<0&&!world.waitingForUi)//going down
			h0=Math.min(0, h0+exitSpeed);
		// When not exiting, h0 rises toward 0 (clamped by Math.min so it lands exactly on 0),
		// paused while the UI waits. Alpha falls 10% per unit of depth: h0=-5 gives 0.5, -10 gives
		// 0.
		world.worldAlpha=Math.max(0, 1f-.1f*Math.abs(h0));
		// Controls act only at exactly h0==0, i.e. not while sinking or rising.
		if(h0==0) { //controls
			ControlScheme controls=world.main.ui.controlScheme;
			if(primary!=null) {
				if(controls.primaryFire) primary.fire(controls.aimx, controls.aimy);
				primary.update();
			}
			if(secondary!=null) {
				if(controls.secondaryFire) secondary.fire(controls.aimx, controls.aimy);
				secondary.update();
			}
			// Squared length, only compared against zero to detect thrust starting or stopping.
			float thrust=controls.thrustx*controls.thrustx+controls.thrusty*controls.thrusty;
			if(thrust>0&&currentThust==0)
				world.main.events.fireEvent(resources.engineStart, this);
			if(thrust==0&&currentThust>0)
				world.main.events.fireEvent(resources.engineStop, this);
			currentThust=thrust;
			// Thrust adds to velocity scaled by speed; Ship.update then damps it.
			vx+=controls.thrustx*speed;
			vy+=controls.thrusty*speed;
			ang=controls.aimAng;
		}
		super.update();
		//remember the first visible entity within reach, if any
		Entity nearEntity=null;
		for(int i=0;i<world.entities.visibleEntities.size();i++) {
			Entity entity=world.entities.visibleEntities.get(i);
			// Squared distance under 2.25*ray² means within 1.5 ray of the centre; the first match
			// in list order wins.
			if((entity.x-x)*(entity.x-x)+(entity.y-y)*(entity.y-y)<2.25*ray*ray) {
				nearEntity=entity;
				break;
			}
		}
		this.nearEntity=nearEntity;
	}

	@Override
	protected void doZoneEffects() {
		ZoneUtils.doPlayerZoneEffects(world, this);
	}

	@Override
	public void hurt(float amount, float ix, float iy, float ivx, float ivy) {
		// Damage is ignored during the exit sink.
		if(!exiting)
			super.hurt(amount, ix, iy, ivx, ivy);
	}

	public void levelStarted(Level level) {
		currentThust=0;
		levelTimer=0;
	}

	public void levelEnded() {
		boss=null;
	}

	@Override
	protected void collidedWith(Wall wall) {
		if(wall.effect==Area.Node.DamageEffect) {
			hurt(wall.effectVal, x, y, 0, 0);
			world.lowParticles.addSpark(x, y, 0, 0, 1);
		}else if(wall.effect==Area.Node.RepulsionEffect) {
			System.out.print(vx+","+vy+"   ");
			// Pushes velocity along (wall.vy, -wall.vx)/vl, perpendicular to the wall's direction,
			// by 10*effectVal.
			vx+=10f*wall.vy/wall.vl*wall.effectVal;
			vy+=-10f*wall.vx/wall.vl*wall.effectVal;
			System.out.println(vx+","+vy);
		}
	}

	/**
	 * A PlasmaGun goes to primary, anything else, null included, to secondary; the previous
	 * occupant is deactivated and disposed, so a null result empties the secondary slot. setSlot
	 * fires in every case.
	 */
	public void takeEntity(Entity entity) {
		if(entity!=null) {
			GameObject<?> object=world.entities.consumeObjectEntity(entity, this);
			if(object instanceof PlasmaGun) {
				if(primary!=null) {
					primary.deactivated();
					primary.dispose();
				}
				this.primary=object; //taken primary
			}else {
				if(this.secondary!=null) {
					secondary.deactivated();
					secondary.dispose();
				}
				this.secondary=object; //taken secondary, defaults to primary
			}
			if(object!=null) object.activated();
			world.main.events.fireEvent(resources.setSlot, this);
		}
	}

	@Override
	public void synchronize() {
		super.synchronize();
		if(primary!=null) primary.synchronize();
		if(secondary!=null) secondary.synchronize();
		// An empty primary is refilled from the secondary.
		if(primary==null&&secondary!=null) {
			primary=secondary;
			secondary=null;
		}
		// The entity found in update is taken here automatically, then forgotten.
		if(nearEntity!=null) {
			takeEntity(nearEntity);
			nearEntity=null;
		}
		thrustMagnitude=world.main.ui.controlScheme.thrust;
		// Direction is only recomputed above .001, so a near-zero thrust keeps the last direction
		// and render skips the thrust guide.
		if(thrustMagnitude>.001) {
			thrustLength=world.main.ui.controlScheme.thrustLength;
			thrustDirX=world.main.ui.controlScheme.thrustx/thrustMagnitude;
			thrustDirY=world.main.ui.controlScheme.thrusty/thrustMagnitude;
		}
		aimX=world.main.ui.controlScheme.aimx;
		aimY=world.main.ui.controlScheme.aimy;
		// Advances one frame's worth of seconds per synchronize, frozen while the UI waits.
		if(!world.waitingForUi)
			levelTimer+=1.0/NeonDashMain.desiredFps;
	}

	/**
	 * RGBA colours: thrust guide, aim line, and the colour used once magnitude or length exceeds
	 * 1.
	 */
	float[]
		dirCol={0,1,0,.5f},
		aimCol={1,0,0,1},
		tooFarCol={1,.5f,0,.5f};

	@Override
	public void render() {
		super.render();
		if(primary!=null) primary.render();
		if(secondary!=null) secondary.render();
		if(h0==0) {
			// Line width scales with screen height over world height so it keeps its world-space
			// thickness.
			Gdx.gl20.glLineWidth(Gdx.graphics.getHeight()*4/world.th);
			shader.updateUseTex(0);
			shader.updateGlobalColor(1, 1, 1, .5f);
			float cr=60f;//circle radius
			if(thrustMagnitude>.001) {
				// Guide line runs 2*cr = 120 units along the thrust direction; a tick at 60 units
				// (half-width 12) marks length 1, and the triangle sits at cr*thrustLength, e.g.
				// 30 units for 0.5.
				Shapes.getLine(rx, ry, rx+2*cr*thrustDirX, ry+2*cr*thrustDirY, dirCol, 2*dirCol[3], true)
					.render(shader, GL20.GL_LINES);
				float maxx=rx+thrustDirX*cr,maxy=ry+thrustDirY*cr,maxw=.2f*cr;
				Shapes.getLine(maxx-thrustDirY*maxw, maxy+thrustDirX*maxw,
					maxx+thrustDirY*maxw, maxy-thrustDirX*maxw, thrustMagnitude>1?tooFarCol:dirCol, false)
					.render(shader, GL20.GL_LINES);
				Shapes.getTriFromDir(rx+thrustDirX*cr*thrustLength, ry+thrustDirY*cr*thrustLength,
					thrustDirX*6, thrustDirY*6, thrustLength>1?tooFarCol:dirCol)
					.render(shader, GL20.GL_TRIANGLE_FAN);
			}
			// The aim line stops at the nearest wall along the aim; a non-positive distance draws
			// nothing.
			float aimDist=wallDist(aimX, aimY);
			if(aimDist>0)
				Shapes.getLine(rx, ry, rx+aimX*aimDist, ry+aimY*aimDist, aimCol, false)
					.render(shader, GL20.GL_LINES);
			//back to defaults
			shader.updateGlobalColor(1, 1, 1, 1);
			shader.updateUseTex(0);
		}
	}
}
