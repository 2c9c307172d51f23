/*
 * Orb drives a glowing engine ship toward the average position of the triggered Poles in its
 * groups, with OrbPilot supplying the target and thrust. When more than two poles are triggered it
 * heats up, and the heat raises its sound pitch, shakes its position and shifts its colour. It
 * explodes when heat passes 1, when it touches a wall, or when it strays far outside the wall
 * bounds. Contact with other ships sets isColliding during a frame. update then compares that flag
 * with the previous frame's value, so each start or stop event fires once.
 */
package com.dalmevel.neondash.world.ships;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.sound.SoundManager;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.Wall;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.gadgets.Pole;
import com.dalmevel.neondash.world.levels.Entity;

import java.util.ArrayList;

public class Orb extends EngineShip<Orb.Resources>{
	/**
	 * Jitter span per update: x and y each move by 15*heat*(rand-0.5), so at heat 1 the offset is
	 * in [-7.5, 7.5).
	 */
	static float heatRay=15f;
	/**
	 * Count of triggered poles, written by OrbPilot.initMovement and read in update to decide
	 * whether heat rises.
	 */
	int nPoles=0;
	/**
	 * Rises by 1/150 per update, so about 150 updates from zero bring it to 1 and the next one
	 * explodes the orb.
	 */
	float heat=0f;
	/**
	 * isColliding is set by collidedWith during a frame and cleared at the end of update, and
	 * wasColliding keeps the previous frame's value.
	 */
	boolean isColliding=false,wasColliding=false;
	float[] loCol;
	SoundManager.SoundController berserkController;
	public Orb(World world,float[] col,Team team,GameGroup[] groups,Orb.Resources resources) {
		// The speed term grows 15% for each difficulty level above 1; difficulty 3 gives
		// 0.34*1.3=0.442.
		super(world,team,0.9f,8f,0.34f*(1f+0.15f*(world.main.res.difficulty-1)),0.925f,false,groups,new OrbPilot(),resources);
		this.showPropulsion=.5f;
		this.col=col;
		// col is the caller's array and update overwrites it every frame, so the base colour is
		// copied here.
		this.loCol=new float[] {col[0],col[1],col[2],col[3]};
		this.berserkController=new SoundManager.SoundController() {
			@Override
			public float controlVolume() {
				return Orb.this.controlVolume();
			}
			@Override
			public float controlPitch() {
				// Pitch rises with heat, from 1 when cool to 2 at the explosion point.
				return 1f+heat;
			}

			@Override
			public float controlPan() {
				return Orb.this.controlPan();
			}
		};
	}
	@Override
	protected void collidedWith(Ship<?> ship) {
		if (this.life>0) {
			// Deals 2 damage at the struck ship's own position with no impact velocity.
			ship.hurt(2f,ship.x,ship.y,0f,0f);
			this.isColliding=true;
		}
	}
	@Override
	protected void collidedWith(Wall wall) {
		super.collidedWith(wall);
		explode();
	}
	/**
	 * Clears the collision flags so that update does not fire hitsShipStop a second time after
	 * this call.
	 */
	private void explode() {
		this.life=0f;
		if (world.main.system.gameState.currentEpisode==2) {
			// The damage is one more than the player's remaining life, so losing the orb in
			// episode 2 ends the player.
			world.player.hurt(world.player.life+1f,world.player.x,world.player.y,0f,0f);
			world.main.ui.status.setMessage("The orb was destroyed!",3f);
		}
		if (heat>0f) {
			world.main.events.fireEvent(resources.berserkStops, berserkController);
		}
		if (this.wasColliding) {
			world.main.events.fireEvent(resources.hitsShipStop, this);
		}
		this.isColliding=false;
		this.wasColliding=false;
		
	}
	@Override
	public void update() {
		boltTime=1;
		super.update();
		if (nPoles>2) {
			// Heat is exactly zero only on the first hot frame, so the start event and message
			// appear once.
			if (heat==0f) {
				world.main.events.fireEvent(resources.berserkStarts, berserkController);
				world.main.ui.status.setMessage("The orb is overheating!",5f);
			}
			heat+=1f/150f;
		} else {
			float old=heat;
			heat=Math.max(0f, heat-(1f/150f));
			// The old>0 check fires the stop event only on the frame when heat first reaches zero.
			if (heat==0f && old>0f) {
				world.main.events.fireEvent(resources.berserkStops, berserkController);
				world.main.ui.status.setMessage("");
			}
		}
		if (heat>1f) {
			explode();
		}
		// The limit lies one full arena width or height beyond each wall; with bounds 0..100 in x,
		// the orb explodes below -100 or above 200.
		if (x<2f*world.walls.bounds[0]-world.walls.bounds[2] || x>2f*world.walls.bounds[2]-world.walls.bounds[0] ||
				y<2f*world.walls.bounds[1]-world.walls.bounds[3] || y>2f*world.walls.bounds[3]-world.walls.bounds[1]) {
			explode();
		}
		x+=heatRay*heat*((float)Math.random()-0.5f);
		y+=heatRay*heat*((float)Math.random()-0.5f);
		if (this.isColliding && !wasColliding) {
			world.main.events.fireEvent(resources.hitsShipStart, this);
		}
		if (wasColliding && !isColliding) {
			world.main.events.fireEvent(resources.hitsShipStop, this);
		}
		wasColliding=isColliding;
		isColliding=false;
		// k pulses between 1 and 2 as world.frame(30) runs through a 30-step cycle.
		float k=1.5f+0.5f*(float)Math.cos(2*Math.PI*world.frame(30)/30.0);
		// At heat 1, red is doubled, green is halved and blue is scaled by 1/1.25=0.8, so the orb
		// turns redder as it heats.
		this.col[0]=loCol[0]*k*(heat+1f);
		this.col[1]=loCol[1]*k*(1f-0.5f*heat);
		this.col[2]=loCol[2]*k*1f/(0.25f*heat+1f);
		this.col[3]=loCol[3]*k;
	}
	
	public static class Resources extends EngineShip.Resources{
		GameEvent berserkStarts=add(GameEvent.orbBerserkStarts);
		GameEvent berserkStops=add(GameEvent.orbBerserkStops);
		GameEvent hitsShipStart=add(GameEvent.orbHitsShipStart);
		GameEvent hitsShipStop=add(GameEvent.orbHitsShipStop);
		public Resources(NeonDashMain main) {
			super(main,"ships/Orb",GameEvent.orbDies,null,GameEvent.orbEngineStart,GameEvent.orbEngineStop);
		}
		
	}
	
	public static class OrbPilot implements EngineShip.Pilot<Orb>{
		float gx,gy;
		boolean idle=false;
		ArrayList<Pole> poles=new ArrayList<Pole>();
		boolean reset=false;

		@Override
		public void initMovement(Orb ship) {
			// Rebuilt on every call, so only poles whose isTriggered is true at that moment count.
			poles.clear();
			if (ship.groups!=null) {
				for (int i=0;i<ship.groups.length;++i) {
					for (Entity entity : ship.groups[i].members) {
						Object o=entity.gameObject;
						if (o!=null && o instanceof Pole && ((Pole)o).isTriggered()) {
							poles.add((Pole)o);
						}
					}
				}
			}
			ship.nPoles=poles.size();
			ship.curThrust=0f;
			updateTarget(ship);
		}

		/**
		 * With no poles, idle is set and gx/gy keep their last values; poles at (0,0) and (10,4)
		 * give the target (5,2).
		 */
		private void updateTarget(Orb ship) {
			if (poles.isEmpty()) {
				idle=true;
			} else {
				idle=false;
				float mx=0,my=0;
				for (Pole p : poles) {
					mx+=p.x;
					my+=p.y;
				}
				gx=mx/poles.size();
				gy=my/poles.size();
			}
		}

		@Override
		public void updateMovement(Orb ship) {
			updateTarget(ship);
			// Thrust climbs 0.05 per update up to speed; after initMovement zeroes it, 0.442 is
			// reached on the 9th update.
			ship.curThrust=Math.min(ship.speed,ship.curThrust+.05f);
			if (ship.dir[0]*ship.dir[0]+ship.dir[1]*ship.dir[1]<1e-3) {
				// If the direction has degenerated, rebuild it from the angle so the ship doesn't stall
				ship.dir[0]=(float)Math.sin(ship.ang);ship.dir[1]=(float)Math.cos(ship.ang);
			}
			if (!idle) {
				ShipUtils.steerTowards(ship, ship.dir, gx, gy);
			}
		}

		@Override
		public boolean shouldReset(Orb t) {
			// One-shot flag set by trigger, cleared as soon as it is reported.
			if (reset) {
				reset=false;
				return true;
			}
			return false;
		}

		@Override
		public boolean shouldMove(Orb t) {
			return true;
		}
		
	}
	
	/**
	 * The cast holds because the constructor always installs an OrbPilot.
	 */
	public void trigger() {
		((OrbPilot)this.pilot).reset=true;
	}
	@Override
	public void hurt(float amount, float ix, float iy, float ivx, float ivy) {
	}
	
	@Override
	protected void unsetDamageBolt() {
	}
	@Override
	protected void setDamageBolt() {
	}
	@Override
	public void updateDeath() {
		super.updateDeath();
		// While the orb is dying, a bolt is drawn from it to the player in its colour.
		bolt.set(x, y, world.player.x, world.player.y, col[0],col[1],col[2],0.8f);
	}
	@Override
	public float controlVolume() {
		return world.volumeAtPos(x, y, 0.25f*world.volumeDeclineRay,0.66f*world.volumeOffRay);
	}

	@Override
	public void render() {
		float alpha=0.8f;
		if (killed>=0) alpha=0.8f*killed*1f/killTime;
		shader.updateUseTex(1);
		// As killed counts toward 0, alpha fades from 0.8 to 0 while the size grows from 1.2 to
		// 1.7 times ray.
		float mag=1.2f+0.5f*(killed>=0?Math.max(0f, 1f-killed*1f/killTime):0);
		incAnim();
		shader.updateTex(resources.texes.value.tex);
		// Three quads are drawn outermost first: scales 1.4, 1.2 and 1.0 with alpha divided by
		// 1.8, 1.4 and 1, which gives a soft halo.
		for (int i=2;i>=0;--i) {
			shader.updateGlobalColor(1f,1f,1f, alpha/(i*0.4f+1f)*world.worldAlpha);
			float rk=1f+0.2f*i;
			Shapes.getQuadFromAng(rx, ry, rk*mag*ray, rang, coords[0],coords[1],coords[2],coords[3], col).render(shader, GL20.GL_TRIANGLE_FAN);
		}
	}

}
