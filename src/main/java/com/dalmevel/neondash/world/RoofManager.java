/*
 * Draws the wall layers beneath the play layer with the current episode's wall textures, through
 * the wall shader and VBO tree owned by the world's walls. synchronize stores the episode that
 * render reads, so it must run first.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.world.levels.Level;

import games.engine.Engine;
import games.engine.render.Texture;
import games.engine.resources.ResourceManager;

public class RoofManager extends WorldComponent {
	GameEpisode episode=null;

	public RoofManager(World world) {
		super(world, 0);
	}

	@Override
	public void clear() {}

	@Override
	public void setLevel(Level level, float[] bounds, ResourceManager res) {}

	@Override
	public void update(Engine eng) {}

	@Override
	public void synchronize(Engine eng) {
		episode=world.main.system.getCurrentEpisode();
	}

	@Override
	public void render(Engine eng) {
		// Highlight oscillates between 0 and 8 with the walls' ra value.
		float highlight=8*((float)Math.sin(world.walls.ra)*.5f+.5f);
		Texture[] texes=episode.resources.wall.value;
		if(texes==null) return;
		world.walls.wallShader.updateViewSize(world.main.world.tw, world.main.world.th);
		world.walls.wallShader.updateOrigin(world.main.world.x0, world.main.world.y0);
		world.walls.wallShader.updateTex(texes[world.walls.animCnt]);
		world.walls.wallVboTree.setupRendering(world);
		// At gfx below 1 the step is 2, so only layer -2 is drawn; otherwise layers -1, -2 and -3.
		for(int j=-(world.main.res.gfx<1?2:1);j>-4;
				j-=world.main.res.gfx<1?2:1)
			world.walls.wallVboTree.renderLayer(world, world.walls.wallShader, j, highlight,
					episode.wallLo, episode.wallHi);
		world.walls.wallVboTree.unsetupRendering();
	}
}
