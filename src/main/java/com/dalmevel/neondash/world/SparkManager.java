/*
 * Pools Bolt sparks and draws them as GL lines, two vertices per spark. Each spark keeps its own
 * slot in objects as index, and remove resets it after the list changes. Every frame the lines are
 * drawn twice: a wide pass at a quarter of the alpha as a glow, then a narrow pass at full alpha.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.shaders.SparkShader;

import games.engine.render.VBO;
import games.util.BufferStore;

public class SparkManager extends WorldObjectManager<Bolt.Spark, SparkShader> {
	
	float lineWidth =3;

	public SparkManager(World w) {
		super(w, w.main.res.sparkShader, 2, 1024, new BufferStore<Bolt.Spark>() {

			@Override
			protected Bolt.Spark newBuffer() {
				return new Bolt.Spark();
			}
		});
	}
	public Bolt.Spark addSpark(Bolt bolt, float x1, float y1, float x2, float y2) {
		Bolt.Spark s = getManagedInstance();
		
		// objects.size() before add is the slot the new spark is about to take.
		s.set(bolt, x1, y1, x2, y2, objects.size());
		add(s);
		return s;
	}
	
	@Override
	protected void remove(int i) {
		super.remove(i);
		// If some object now sits at slot i after the base removal, its stored index is reset to
		// i.
		if (objects.size() > i) {
			objects.get(i).index = i;
		}
	}
	
	@Override
	public void render(VBO<SparkShader> vbo, int rnObjects) {
		Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glDepthMask(false);
	
		shader.updateOrigin(world.x0, world.y0);
		shader.updateViewSize(world.tw, world.th);
		// Line width is in screen pixels, scaled by screen height over the world view height so it
		// tracks zoom. This pass is four times the base width.
		Gdx.gl20.glLineWidth(Gdx.graphics.getHeight() * 4 * lineWidth / world.th);
		shader.updateGlobalColor(1, 1, 1, 0.25f * world.worldAlpha);
		vbo.render(shader, GL20.GL_LINES, rnObjects * 2);
		Gdx.gl20.glLineWidth(Gdx.graphics.getHeight() * lineWidth / world.th);
		shader.updateGlobalColor(1, 1, 1, world.worldAlpha);
		vbo.render(shader, GL20.GL_LINES, rnObjects * 2);
	}

}
