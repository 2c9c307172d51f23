/*
 * A pooled point particle: set fills it, update moves it one frame and damps its velocity, and
 * write emits position, colour and size into the shader buffer, fading size in after spawn and out
 * before death. It stays alive while life frames remain, and dispose returns it to its store.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.shaders.ParticleShader;

import games.engine.ObjectManager;
import games.util.BufferStore;

import java.nio.FloatBuffer;

public class Particle implements ObjectManager.ManagedObject<ParticleShader>{
	
	/**
	 * Per-frame velocity factor; after 60 frames the speed is about 6.5% of where it started.
	 */
	public static final float defaultDamp = 0.95555556f;
	
	float ray;
	
	int life = 0;
	
	float x, y;
	float vx, vy;
	
	int fadeInLim, fadeOutLim;
	
	int fullLife;
	
	float r, g, b, a;
	
	public float damp = defaultDamp;
	
	Particle(){
		
	}
	
	public void set(
			float x, float y,
			float dx, float dy,
			float ray,
			int life,
			int fadeInLim, int fadeOutLim,
			float r, float g, float b, float a){
		
		this.x = x;
		this.y = y;
		this.vx = dx;
		this.vy = dy;
		this.ray = ray;
		this.fullLife = life;
		this.life = life;
		this.fadeInLim = fadeInLim;
		this.fadeOutLim = fadeOutLim;
		
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		
	}
	
	public void update(){
		x += vx;
		y += vy;
		
		life--;
		
		vx *= damp;
		vy *= damp;
	}

	@Override
	public void write(ParticleShader shader, FloatBuffer data, int particleIndex){
		
		shader.setPos(data, particleIndex, x, y);
		
		// fadeIn grows by 1/(fadeInLim+1) per elapsed frame and fadeOut falls with remaining life;
		// the +1 avoids dividing by zero when a limit is 0. E.g. fadeOutLim 20 with 10 frames left
		// gives k = 10/21, about 0.48.
		float fadeIn = (fullLife - life) * 1f / (fadeInLim + 1);
		float fadeOut = life * 1f / (fadeOutLim + 1);
		
		float k = Math.min(Math.min(1, fadeIn), fadeOut);
		
		// Alpha drops by up to 0.2 as k nears 1, so a particle at full size is drawn more
		// transparent than its set alpha.
		shader.setCol(data, particleIndex, r, g, b, a - 0.2f * k);

		shader.setPointSize(data, particleIndex, ray * k);
		
	}

	@Override
	public void dispose(BufferStore<?> store) {
		if(store != null) ((BufferStore<Particle>) store).free(this);
	}

	@Override
	public boolean alive() {
		return life > 0;
	}
}
