/*
 * Owns a pool of Particle objects and draws them as GL point sprites. addParticle takes lifetimes
 * in frames and addParticlet in seconds. The addSpark overloads fill in defaults and all lead to
 * one that adds random spread to the velocity and converts counts given in 60 fps frames to the
 * running frame rate. render sets depth and point-size state, passes the world view to the shader,
 * draws, and switches the point-size state and, when it enabled it, the depth test off again.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.shaders.ParticleShader;

import games.engine.render.VBO;
import games.util.BufferStore;

public class ParticleManager extends WorldObjectManager<Particle, ParticleShader>{
	
	/**
	 * Static, so one store is shared by all ParticleManager instances.
	 */
	static BufferStore<Particle> particleStore = new BufferStore<Particle>(){
		@Override
		protected Particle newBuffer() {
			return new Particle();
		}
	};
	
	/**
	 * Divides the world origin in render; values above 1 make this layer scroll more slowly than
	 * the world.
	 */
	public float depthFact = 1;
	
	public float alpha = 1;
	
	float defaultRay;
	
	boolean depthTest = false;

	public ParticleManager(World world, float pointSize) {
		super(world, world.main.res.particleShader, 1, 2048, particleStore);
		// Point size in pixels: pointSize world units times screen height over world view
		// height.
		defaultRay = Gdx.graphics.getHeight() * pointSize / world.th;
	}
	
	public Particle addParticle(float x, float y, float dx, float dy, int life, int fadeInLim, int fadeOutLim, float[] col, float a){
		return addParticle(x, y, dx, dy, life, fadeInLim, fadeOutLim, col[0], col[1], col[2], a);
	}
	
	public Particle addParticle(
			float x, float y,
			float dx, float dy,
			int life,
			int fadeInLim, int fadeOutLim,
			float r, float g, float b, float a){
		
		Particle p = getManagedInstance();
		p.set(x, y, dx, dy, defaultRay, life, fadeInLim, fadeOutLim, r, g, b, a);
		// Damp is reset because a pooled instance may keep a value changed by an earlier user.
		p.damp = Particle.defaultDamp;
		add(p);
		
		return p;
	}
	
	// particle prarmeterties specificed in seconds
	public Particle addParticlet(
			float x, float y,
			float dx, float dy,
			float life,
			float fadeIn, float fadeOut,
			float r, float g, float b, float a){
		
		Particle p = getManagedInstance();
		// Seconds are multiplied by desiredFps and truncated to frames; e.g. 0.5 s at 60 fps gives
		// 30 frames.
		p.set(x, y, dx, dy, defaultRay, (int) (NeonDashMain.desiredFps * life), (int) (NeonDashMain.desiredFps * fadeIn), (int) (NeonDashMain.desiredFps * fadeOut), r, g, b, a);
		p.damp = Particle.defaultDamp;
		add(p);
		
		return p;
	}
	
	@Override
	public void update(Particle p){
		p.update();
	}
	
	@Override
	public void render(VBO<ParticleShader> vbo, int rnObjects){
		
		// Depth writes are turned off in both modes, so particles never write depth; the test
		// itself is on only when depthTest is set.
		if(depthTest){
			Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
			Gdx.gl20.glDepthFunc(GL20.GL_LESS);
		} else {
			Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		}
		 Gdx.gl20.glDepthMask(false);
    
		Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
		
		shader.updateOrigin(world.x0 / depthFact, world.y0 / depthFact);
		shader.updateViewSize(world.tw, world.th);
		shader.updateScreenSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		shader.updateTex(world.main.res.particleTex);
		shader.updateGlobalColor(1, 1, 1, world.worldAlpha * alpha);
		shader.updateScale(1);
		vbo.render(shader, GL20.GL_POINTS, rnObjects);
		
		Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
		
		if(depthTest){
			Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		}
	}
	
	/**
	 * Default spark colour: red 1, with green 0.8 and blue 0.2 each jittered by up to 0.15 either
	 * way; this overload has no speed, so dx, dy are used as given.
	 */
	public Particle addSpark(float x, float y, float dx, float dy, float spread){
		return addSpark(
				x, y,
				dx, dy,
				spread,
				1, 0.8f + ((float) Math.random() - 0.5f) * 0.3f, 0.2f + ((float) Math.random() - 0.5f) * 0.3f);
	}
	
	public Particle addSpark(float x, float y, float dx, float dy, float speed, float spread){
		return addSpark(
				x, y,
				dx, dy,
				speed,
				spread,
				1, 0.8f + 0.3f * ((float) Math.random() - 0.5f), 0.2f + 0.3f * ((float) Math.random() - 0.5f));
	}
	
	public Particle addSpark(float x, float y, float dx, float dy, float speed, float spread,
			int life, int fadeIn, int fadeOut){
		return addSpark(
				x, y,
				dx, dy,
				speed,
				spread,
				life, fadeIn, fadeOut,
				1, 0.8f + 0.3f * ((float) Math.random() - 0.5f), 0.2f + 0.3f * ((float) Math.random() - 0.5f));
	}
	
	public Particle addSpark(float x, float y, float dx, float dy, float speed, float spread, float[] col){
		return addSpark(
				x, y,
				dx, dy,
				speed,
				spread,
				col[0], col[1], col[2]);
	}
	
	/**
	 * Uses 40 frames of life, 5 of fade-in and 20 of fade-out, counted at 60 fps.
	 */
	public Particle addSpark(float x, float y, float dx, float dy, float spread, float r, float g, float b){
		return addSpark(
				x, y,
				dx, dy,
				spread,
				40, 5, 20,
				r, g, b);
	}
	
	public Particle addSpark(float x, float y, float dx, float dy, float speed, float spread, float r, float g, float b){
		return addSpark(
				x, y,
				dx, dy,
				speed,
				spread,
				40, 5, 20,
				r, g, b);
	}
	
	public Particle addSpark(float x, float y, float dx, float dy, float speed, float spread,
			int life, int fadeIn, int fadeOut, float[] col){
		return addSpark(
				x, y,
				dx, dy,
				speed,
				spread,
				life, fadeIn, fadeOut,
				col[0], col[1], col[2]);
	}
	
	public Particle addSpark(float x, float y, float dx, float dy, float speed, float spread,
			int life, int fadeIn, int fadeOut,
			float r, float g, float b){
		// The direction is rescaled to length speed per 60 fps frame, adjusted to the actual rate:
		// at 30 fps a speed of 2 gives length 4 per frame. A direction with squared length up to
		// 0.001 is left unscaled rather than divided by a tiny length.
		if(dx * dx + dy * dy > 0.001f){
			float l = (float) Math.sqrt(dx * dx + dy * dy);
			dx *= 60 * speed / NeonDashMain.desiredFps / l;
			dy *= 60 * speed / NeonDashMain.desiredFps / l;
		}
		return addSpark(
				x, y,
				dx, dy,
				spread,
				life, fadeIn, fadeOut,
				r, g, b);
	}
	
	//particle prarmeterties specificed in 60fps frames
	public Particle addSpark(float x, float y, float dx, float dy, float spread, int life, int fadeIn, int fadeOut, float r, float g, float b){
		// Each velocity axis gets a random offset in [-spread/2, spread/2); frame counts scale by
		// desiredFps/60, so life 40 at 30 fps becomes 20. Alpha is fixed at 0.75.
		return addParticle(
				x, y,
				dx + ((float) Math.random() - 0.5f) * spread,
				dy + ((float) Math.random() - 0.5f) * spread,
				(int) (life * NeonDashMain.desiredFps / 60f),
				(int) (fadeIn * NeonDashMain.desiredFps / 60f),
				(int) (fadeOut * NeonDashMain.desiredFps / 60f),
				r, g, b, 0.75f);
	}

}
