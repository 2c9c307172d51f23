/*
 * A pooled plasma bullet that is both a managed render object and a collidable Mobile on its gun's
 * ship team. Its radius is sqrt(life) times the gun's rayPerLife, so it shrinks each update as
 * life decays by the gun's decay rate. Hitting a wall passes the bullet and wall to the gun.
 * dispose takes it out of the mobile manager before returning it to the store.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.shaders.PlasmaShader;
import com.dalmevel.neondash.world.objects.PlasmaGun;

import games.engine.ObjectManager;
import games.util.BufferStore;

import java.nio.FloatBuffer;

public class Plasma extends Mobile implements ObjectManager.ManagedObject<PlasmaShader>{
	
	public float vx, vy, vr, r, g, b, a, life;
	
	static float rMag = 2;
	
	public PlasmaGun gun;
	
	int rotOffset;
	
	public Plasma(World world) {
		super(world, Plasma.class, 0);
	}

	@Override
	public Team team() {
		return gun.ship.team;
	}
		
	public void set(PlasmaGun owner, float x, float y, float dx, float dy, float r, float g, float b, float a){
		
		this.gun = owner;
		
		this.x = x;
		this.y = y;
		this.ray = (float) Math.sqrt(owner.life) * gun.rayPerLife;
		this.life = owner.life;
		this.vx = dx;
		this.vy = dy;
		// Frame count modulo 16 staggers sprite rotation between bullets fired on different
		// frames.
		this.rotOffset = (int) (owner.ship.world.main.engine.frameCnt % 16);
		
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		
		this.vr = 0;
	}
	
	public void update(){
				
		// The radius delta brings ray to sqrt(life)*rayPerLife; e.g. life 4 and rayPerLife 3 give
		// a radius of 6.
		Wall wall = update(vx, vy, (float) Math.sqrt(life) * gun.rayPerLife - ray);
		
		// Clamped at 0 so alive() turns false once life runs out.
		life = Math.max(0, life - gun.decay);
		
		if(wall != null){
			gun.bulletHit(this, wall);
		}
		
	}
	
	@Override
	public void dispose(BufferStore<?> store){

		removeMobile();
		if(store != null) ((BufferStore<Plasma>) store).free(this);
	}

	@Override
	public void write(PlasmaShader shader, FloatBuffer data, int index) {
		shader.setPos(data, index, x, y);
		shader.setCol(data, index, r, g, b, a);
		shader.setRotOffset(data, index, rotOffset);
		// Drawn at rMag, 2, times the collision radius.
		shader.setPointSize(data, index, rMag * ray);
	}

	@Override
	public boolean alive() {
		return life > 0;
	}


}
