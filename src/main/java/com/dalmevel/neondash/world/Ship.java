/*
 * Base ship: update damps velocity, emits propulsion particles, moves through Mobile.update,
 * reacts to the wall hit it returns, applies zone effects, then restores base speed and
 * invincibility. hurt starts a 30-update damage bolt that update re-randomizes and later removes;
 * missing life adds sparks. After died, killed counts down from killTime while render fades and
 * enlarges the sprite. Wall-distance queries borrow pooled ray buffers from wallRays.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.ships.ShipResources;

import games.engine.QuadTreeRay;
import games.util.BufferStore;

public class Ship<T extends ShipResources> extends Mobile {
	/**
	 * Base sprite scale relative to ray.
	 */
	public static final float magk=1.2f;
	public static int killTime=30;
	/**
	 * Pool of ray buffers so wallDist does not allocate; each get is paired with a free.
	 */
	public static final BufferStore<QuadTreeRay<Wall>> wallRays=
			new BufferStore<QuadTreeRay<Wall>>() {
		@Override
		protected QuadTreeRay<Wall> newBuffer() {
			return new QuadTreeRay<Wall>();
		}
	};
	/**
	 * Scratch texture coordinates filled by getFrame and shared by every ship.
	 */
	public static float[] coords={0,0,0,0};

	public Team team;
	public float vx=0, vy=0, vl=0, ang=0;
	/**
	 * -1 while alive; after died it counts down from killTime to 0.
	 */
	public int killed=-1;
	public float h0=0, life, fullLife, speed, baseSpeed;
	public boolean baseInvincible, invincible;
	protected int boltTime=0;
	float boltx=0, bolty=0;
	public boolean ignoreZones=false;
	public float damp=.925f, showPropulsion=.25f;
	public GameGroup[] groups;
	public T resources;
	public UIShader shader;
	public float[] col={1,1,1,1};
	protected Bolt bolt;
	int frameCnt=0;
	protected float rang=0, currentFrame=0;
	protected int currentAnim=0;
	protected float animRate=1;

	public Ship(World world, Team team, float ray, float life, float speed,
			float damp, boolean invincible, GameGroup[] groups, T resources) {
		super(world, Ship.class, ray);
		this.team=team;
		shader=world.main.res.uiShader;
		this.life=life;
		fullLife=life;
		this.speed=baseSpeed=2.4f*speed;
		this.damp=damp;
		baseInvincible=invincible;
		this.invincible=invincible;
		this.groups=groups;
		this.resources=resources;
		bolt=new Bolt(world.sparks, 5);
	}

	@Override
	public Team team() {
		return team;
	}

	public void trigger() {}
	public void trigger2() {}
    
	/**
	 * The impulse applies even when invincible; life is clamped to [0, fullLife], so a negative
	 * amount heals only up to fullLife.
	 */
	public void hurt(float amount, float ix, float iy, float ivx, float ivy) {
		vx+=ivx;
		vy+=ivy;
		if(!invincible) {
			life=Math.min(fullLife, Math.max(0,life-amount));
			boltTime=30;
		}
	}

	public void update() {
		vx*=damp;
		vy*=damp;
		if(showPropulsion>0) {
			vl=(float)Math.sqrt(vx*vx+vy*vy);
			if(vl>.001) {
				// Particle count scales with speed: showPropulsion .25 at vl 6 gives 1.5, one
				// particle plus a 50% chance of another.
				float lim=showPropulsion*vl;
				int nProp=(int)lim;
				for(int i=0;i<nProp;i++)
					addPropulsionParticle(vx/vl, vy/vl);
				lim-=nProp;//remainder
				if(Math.random()<lim) //chance to put 1 more
					addPropulsionParticle(vx/vl, vy/vl);
			}
		}
		Wall wall=update(vx, vy, 0);
		if(wall!=null) collidedWith(wall);
		// Speed and invincibility values set by zone effects are overwritten with base values
		// before this update returns.
		if(!ignoreZones) doZoneEffects();
		//restore base values
		speed=baseSpeed;
		invincible=baseInvincible;
		if(life<fullLife) { //less life = more sparks
			// Up to 3 sparks scaled by the missing fraction: at half life, 3*0.5*random gives 0 or
			// 1.
			int nSparks=(int)(3*(fullLife-life)*Math.random()/fullLife);
			for(int i=0;i<nSparks;i++)
				world.highParticles.addSpark(
					x+.5f*ray*(float)(Math.random()-.5),
					y+.5f*ray*(float)(Math.random()-.5),
					(float)(Math.random()-.5), (float)(Math.random()-.5), (float)(1+Math.random()-.5));
		}
		//damage logic
		if(boltTime>0) {
			// hurt sets 30; the bolt is re-randomized each update and removed when the count
			// reaches 0.
			boltTime--;
			if(boltTime<=0) {
				unsetDamageBolt();
				boltTime=0;
			}else
				setDamageBolt();//reset with random numbers
		}
	}

	protected void doZoneEffects() {
		ZoneUtils.doZoneEffects(world, this);
	}

	protected void unsetDamageBolt() {
		bolt.unset();
	}

	protected void setDamageBolt() {
		boltx=ray*4*(float)(Math.random()-.5);
		bolty=ray*4*(float)(Math.random()-.5);
		bolt.set(x-boltx, y-bolty, x+boltx, y+bolty, .4f, .6f, 1f, .8f);
	}

	protected void collidedWith(Wall wall) {}
	protected void collidedWith(Ship<?> ship) {}
    
	public void died() {
		removeMobile();
		addPresetExplosion();
		// Starts the death fade that render and updateDeath count down.
		this.killed=killTime;
		world.main.events.fireEvent(resources.diesEvent, this);
	}

	protected void addPresetExplosion() {
		float dx=(float)Math.cos(ang+Math.PI/2),
				dy=(float)Math.sin(ang+Math.PI/2),
							r=(1.2f*ray);
		float x0=x-r*dx+r*dy, y0=y-r*dy-r*dx;
		resources.texes.value.preset.add(world.lowParticles, x0, y0,
				r*2*dx, r*2*dy, -r*2*dy, r*2*dx,
				vx, vy,
				3, 3, 45, 30, 30,
				col, .75f);
	}

	public void updateDeath() {
		//instead of mobile and particle effects
		vx*=Particle.defaultDamp; vy*=Particle.defaultDamp;
		x+=vx; y+=vy;
		setDamageBolt();//reset with random numbers
		killed=Math.max(0, killed-1);
	}

	protected void addPropulsionParticle(float dx, float dy) {
		// topSpeed estimates cruising speed from the damping; boost is 0 up to topSpeed and 1 at
		// twice it. For the player, 0.9*6/0.42 ≈ 12.9. Higher boost widens spread from .3 to .7
		// and drops green by half and blue fully.
		float topSpeed=.9f*baseSpeed/(1-damp),
			boost=Math.max(0, Math.min(1, (vl-topSpeed)/topSpeed)), //boost 0-1
			spread=.3f+.4f*boost;
		int i;//2 bursts
		for(i=0;i<2;i++)
			world.lowParticles.addParticle(
				x+.6f*ray*((float)Math.random()-.5f-.75f*dx),
				y+.6f*ray*((float)Math.random()-.5f-.75f*dy),
				-dx+2*spread*((float)Math.random()-.5f),
				-dy+2*spread*((float)Math.random()-.5f),
				20, 5, 15,
				col[0]+.2f*(float)(Math.random()-.5),
				col[1]*(1-.5f*boost)+.2f*(float)(Math.random()-.5),
				col[2]*(1-boost)+.2f*(float)(Math.random()-.5),
			.5f);
	}

	public void dispose() {
		bolt.unset();
		boltTime=0;
	}

	public float obstacleDist(float vx, float vy) {
		float d=wallDist(vx, vy);
		float d2=world.zones.blockingDist(x, y, vx, vy, null);
		// A non-negative zone distance nearer than the wall wins, and so does the zone when the
		// wall is not hit.
		if((d2>=0&&d2<d)||d<0) d=d2;
		return d;
	}

	public float wallDist(float vx, float vy) {
		return wallDist(vx, vy, (Wall[])null);
	}

	public float wallDist(float vx, float vy, Wall[] wall) {
		// Borrows a pooled buffer and returns it after the query.
		QuadTreeRay<Wall> colRay=wallRays.get();
		float f=wallDist(vx, vy, colRay, wall);
		wallRays.free(colRay);
		return f;
	}

	public float wallDist(float vx, float vy, QuadTreeRay<Wall> colRay) {
		return wallDist(vx, vy, colRay, null);
	}

	public float wallDist(float vx, float vy, QuadTreeRay<Wall> colRay, Wall[] wall) {
		return world.walls.colTree.obstacleDist(x, y, vx, vy, colRay, wall);
	}

	@Override
	public void synchronize() {
		super.synchronize();
		// Render uses rang, the angle fixed at synchronize.
		this.rang=ang;//clean angle
	}

	public void render() {
		// Fades with killed/killTime, e.g. killed 15 of 30 gives alpha 0.5, times worldAlpha.
		shader.updateGlobalColor(1, 1, 1, (killed<0?1:killed*1f/killTime)*world.worldAlpha);
		shader.updateUseTex(1);
		// Scale grows from 1.2 to 1.7 as killed falls to 0.
		float mag=magk+.5f*(killed<0?0:Math.max(0,1f-killed*1f/killTime));
		incAnim();
		shader.updateTex(resources.texes.value.tex);
		// Off the play layer the quad is projected onto the h0 layer and turned 0.2π per unit of
		// h0, a full turn at h0=-10.
		if(h0==0)
			Shapes.getQuadFromAng(rx, ry, ray*mag, rang,
					coords[0],coords[1],coords[2],coords[3], col).render(shader, GL20.GL_TRIANGLE_FAN);
		else
			Shapes.getQuadFromAng(world.toLayerX(rx, h0), world.toLayerY(ry, h0),
				world.toLayerScale(ray, h0)*mag, rang+(float).2*(float)Math.PI*h0,//rotate gradually
				coords[0],coords[1],coords[2],coords[3], col).render(shader, GL20.GL_TRIANGLE_FAN);
		if(invincible) renderInvincible(1.75f*mag);
	}

	protected void renderInvincible(float mag) {
		shader.updateTex(world.main.res.aura.tex);
		float alpha=.75f;
		// The aura frame cycles with the world frame count, modulo the frame count of animation 0.
		world.main.res.aura.getFrame(0,
			(int)(world.frameCnt%(world.main.res.aura.defs[0].stop+1)),
			coords);
		Shapes.getRect(rx-ray*(mag), ry-ray*(mag),
				rx+ray*(mag), ry+ray*(mag),
				coords[0],coords[1],coords[2],coords[3],
				1,.7f,0,alpha)
			.render(shader, GL20.GL_TRIANGLE_FAN);
	}

	protected void incAnim() {
		int index=(int)currentFrame;
		float frame=resources.texes.value.getFrame(currentAnim, index, coords);
		// Keeps the fractional part and adds animRate: at 2.5 with rate 1, frame index 2 gives 3.5
		// if getFrame returns 2.
		currentFrame=frame+(currentFrame%1)+animRate;
	}
}
