/*
 * Pools tentacle sections and draws them as untextured triangles with the UI shader, six vertices
 * per section. Two static colliders handle contact with sections. A ship overlapping a section is
 * pushed out, the section recoils and the ship takes a little damage. A plasma shot hitting a
 * section throws sparks, kicks the section along its path and loses all its life.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.Tentacle.Section;

import games.engine.Engine;
import games.engine.render.VBO;
import games.util.BufferStore;

public class TentacleManager extends WorldObjectManager<Section, UIShader>{
	static float tentacleStrength = 0.25f;
	
	static {
		Mobile.addCollider(new Mobile.Collider<Section, Ship>() {
			
			@Override
			public void collide(World world, Section t, Ship u) {
				
				float dx = u.x - t.x;
				float dy = u.y - t.y;
				// Only the ship's ray decides overlap. The push is tentacleStrength times the
				// overlap: ray 10 at distance 6 gives 0.25 * 4 = 1, on the ship away from the
				// section and on the section the other way. Each contact call hurts the ship by
				// 0.01.
				if (!(dx * dx + dy * dy > u.ray * u.ray)) {
					
					float l = (float) Math.sqrt(dx * dx + dy * dy);
					u.vx += tentacleStrength * (u.ray * dx / l - dx);
					u.vy += tentacleStrength * (u.ray * dy / l - dy);

					t.vx -= tentacleStrength * (u.ray * dx / l - dx);
					t.vy -= tentacleStrength * (u.ray * dy / l - dy);
					
					u.hurt(0.01f,u.x, u.y, 0, 0);
				}
			}
		}, Section.class, Ship.class);
		Mobile.addCollider(new Mobile.Collider<Section, Plasma>() {
			
			@Override
			public void collide(World world, Section t, Plasma p) {
				float dx = p.x - t.x;
				float dy = p.y - t.y;
				if (!(dx * dx + dy * dy > p.ray * p.ray)) {
					// 2 * life rounds, each adding two sparks perpendicular to the plasma's
					// velocity in opposite directions. Life 3 gives 6 rounds and 12 sparks.
					// Setting life to 0 ends the plasma.
					for (int i=0;i<2*p.life;i++) {
						world.highParticles.addSpark(p.x, p.y, p.vy * .5f, -p.vx * .5f, 1f + p.life * 0.1f, p.r, p.g, p.b);
						world.highParticles.addSpark(p.x, p.y, -p.vy * .5f, p.vx * .5f, 1f + p.life * 0.1f, p.r, p.g, p.b);
					}
					t.vx += p.vx * .5f ;
					t.vy += p.vy * .5f ;
					
					p.life = 0;
				}
			}
		}, Section.class, Plasma.class);
	}
	
	float lineWidth =3;
	public TentacleManager(World w) {
		// The 6 matches the six vertices each Section writes.
		super(w, w.main.res.uiShader, 6, 256, new BufferStore<Section>() {
			@Override
			protected Section newBuffer() {
				return new Section(w);
			}
		});
	}

	public Section addTentacleSection(Tentacle tentacle, float x, float y, float ray) {
		Section s = getManagedInstance();
		s.set(tentacle, x,y,ray);
		add(s);
		return s;
	}
	
	@Override
	public void update(Engine e) 
	{
		super.update(e);
		
	}
	
	@Override
	public void render(VBO<UIShader> vbo, int rnObjects) {
		Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glDepthMask(false);
	
		shader.updateOrigin(world.x0, world.y0);
		shader.updateViewSize(world.tw, world.th);
		shader.updateGlobalColor(1, 1, 1, 1);
		shader.updateUseTex(0);
		// Depth testing and depth writes are off, so sections draw in list order over each other.
		vbo.render(shader, GL20.GL_TRIANGLES, rnObjects * 6);
		
		
	}
}
