/*
 * Pools Plasma bullets and draws them as rotating point sprites. addBullet takes a bullet from the
 * pool and sets it from the gun and an RGBA colour. add then registers it with the world's mobile
 * manager before the base manager, so a bullet takes part in collisions from the moment it is
 * added. render advances a 16-step rotation counter once per call and passes it to the shader.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.shaders.PlasmaShader;
import com.dalmevel.neondash.world.objects.PlasmaGun;

import games.engine.render.Texture;
import games.engine.render.VBO;
import games.util.BufferStore;

import java.util.ArrayList;

public class PlasmaManager extends WorldObjectManager<Plasma, PlasmaShader>{

	ArrayList<Plasma> newBullets = new ArrayList<Plasma>();
	
	int rotCnt = 0;
	
	Texture tex;
	
	public PlasmaManager(World world, Texture tex) {
		super(
				world,
				world.main.res.plasmaShader,
				1,
				1024,
				new BufferStore<Plasma>(){
					@Override
					protected Plasma newBuffer() {
						return new Plasma(world);
					}
		});
		
		this.tex = tex;
	}
	
	public void addBullet(PlasmaGun owner, float x, float y, float dx, float dy, float[] col){
		
		Plasma bullet = getManagedInstance();
		// col must hold four values, read as red, green, blue and alpha.
		bullet.set(owner, x, y, dx, dy, col[0], col[1], col[2], col[3]);
		add(bullet);
	}
	
	@Override
	public void add(Plasma t) {
		world.mobiles.addMobile(t);
		super.add(t);
	}
	
	@Override
	public void update(Plasma b){
		b.update();
	}
	
	@Override
	public void render(VBO<PlasmaShader> vbo, int rnObjects){
		
		Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
		
		shader.updateOrigin(world.x0, world.y0);
		shader.updateViewSize(world.tw, world.th);
		shader.updateScreenSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		shader.updateTex(tex);
		// Wraps through 0..15, matching the 16 values a bullet's rotOffset can take.
		rotCnt = (rotCnt + 1) % 16;
		shader.updateRot(rotCnt);
		shader.updateGlobalColor(1, 1, 1, world.worldAlpha * 1);
		shader.updateScale(1);
		vbo.render(shader, GL20.GL_POINTS, rnObjects);
		
		Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
	}	
	
	
	
}
