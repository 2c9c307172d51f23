/*
 * Builds, draws and frees a level's static walls and floor. setLevel splits each solid area's
 * outline into Wall pieces through WallUtils and adds each piece to a collision quad tree and a
 * VBO-grouping tree. It then builds the wall and floor VBO trees from those trees. clear releases
 * them on the render thread and returns the walls to the pool. synchronize caches the current
 * episode, and render reads its textures and colours, so synchronize must run before render.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.shaders.IFloorShader;
import com.dalmevel.neondash.shaders.WallShader;
import com.dalmevel.neondash.world.levels.Area;
import com.dalmevel.neondash.world.levels.Circuit;
import com.dalmevel.neondash.world.levels.Level;
import com.dalmevel.neondash.world.levels.Point2D;
import com.dalmevel.neondash.world.levels.Zone;
import com.dalmevel.neondash.world.walls.FloorTree;
import com.dalmevel.neondash.world.walls.FloorVboTree;
import com.dalmevel.neondash.world.walls.WallTree;
import com.dalmevel.neondash.world.walls.WallVboTree;

import games.engine.Engine;
import games.engine.QuadTree;
import games.engine.render.Texture;
import games.engine.resources.ResourceManager;
import games.util.BufferStore;

import java.util.ArrayList;
import java.util.Arrays;

public class WallManager extends WorldComponent {
	//context
	GameEpisode episode;
	
	//collision tree
	public WallTree colTree;
	
	//render trees
	public final int wallsInVbo = 256;
	/**
	 * Collision tree cells subdivide when they hold this many walls; wallsInVbo is also the
	 * capacity given to the floor VBO provider.
	 */
	public final int wallsInCollisionCell = 16;
	WallVboTree wallVboTree = null;
	FloorVboTree floorVboTree = null;
	
	
	static float[] wallCol = new float[]{1, 1, 1, 1};
	static float[] floorCol = new float[]{1, 1, 1, 1};
	
	/**
	 * Target wall length: WallUtils cuts each outline segment into max(1, length / minSeg) pieces,
	 * so a 95-long segment becomes 4 walls.
	 */
	static float minSeg = 20;
	BufferStore<Wall> wallStore = new BufferStore<Wall>() {
		@Override
		protected Wall newBuffer() {
			return new Wall();
		};
	};
	/**
	 * Every wall of the current level, kept so clear can return each one to wallStore.
	 */
	ArrayList<Wall> walls = new ArrayList<Wall>();
	Point2D buf = new Point2D();
	/**
	 * Scratch list that receives one area's new walls; it is emptied after each area, so it never
	 * mixes areas.
	 */
	ArrayList<Wall> wallsInArea = new ArrayList<Wall>();
	public float[] bounds = new float[]{0,0,0,0};
	ArrayList<QuadTree.Cell<Wall>> wallCells= new ArrayList<QuadTree.Cell<Wall>>();
	int animCnt = 0;
	float ra = 0; //rotation arc
	WallShader wallShader;
	FloorVboTree.Provider floorVboProvider;
	
	
	/* ---------------------------------------------------------------------- */
	/* constructor */

	public WallManager(World world) {
		// 0.70 is this component's weight in the world's combined loading progress.
		super(world, 0.70f);
		wallShader = world.main.res.wallShader;
		floorVboProvider = new FloorVboTree.Provider(world.main.res.floorSolidShader, wallsInVbo);
	}
	
	
	/* ---------------------------------------------------------------------- */
	/* update */

	@Override
	public void synchronize(Engine engine) {
		episode = world.main.system.getCurrentEpisode();
	}
	
	@Override
	public void update(Engine engine) {
		
	}
	
	
	/* ---------------------------------------------------------------------- */
	/* level building */
	
	@Override
	public void setLevel(Level level, float[] bounds, ResourceManager resources) {
		this.bounds = bounds;
		// Both trees use a square copy of the bounds, so the caller's array stays unchanged.
		float[] sqbounds = WorldUtils.squareBounds(Arrays.copyOf(bounds, 4));
		WallTree wallsInVboTree = new WallTree(sqbounds[0], sqbounds[1], sqbounds[2], sqbounds[3], WallVboTree.buildWallVboTree());
		colTree = new WallTree(sqbounds[0], sqbounds[1], sqbounds[2], sqbounds[3], new QuadTree.Handler<Wall>() {
			@Override
			public boolean intersects(Wall t, QuadTree.Cell<Wall> cell) {
				return t.intersectsRect(cell.x1, cell.y1, cell.x2, cell.y2);
			}
			@Override
			public boolean shouldSubdivide(Wall t, QuadTree.Cell<Wall> cell) {
				return cell.size == wallsInCollisionCell;
			}
		});
		
		// Counts outline segments of solid areas only, because zones and circuits get no walls;
		// this total is the denominator for loading progress, e.g. outlines of 30 and 10 segments
		// give 0.75 after the first area.
		int nSegs = 0;
		for (Area area : level.areas) {
			if (! (area instanceof Zone || area instanceof Circuit)) nSegs += area.outline.length;
		}
		int i, segCnt = 0;
		for (Area area : level.areas) {
			if (area instanceof Zone || area instanceof Circuit) continue;
			area.normalizeCurves();
			WallUtils.buildWallsInArea(area, walls, wallsInArea, segCnt, nSegs, wallStore, this);
			for (i = 0; i < wallsInArea.size(); i++) {
				Wall wall = wallsInArea.get(i);
				wallsInVboTree.add(wall);
				colTree.add(wall);
			}
			wallsInArea.clear();
			segCnt += area.outline.length;
			loading = segCnt * 1f / nSegs;
		}
		// The floor tree is derived from the collision tree, not from the VBO grouping tree, and
		// both VBO trees are built only once every wall has been inserted.
		wallVboTree = new WallVboTree(wallsInVboTree, world, wallCol);
		floorVboTree = new FloorVboTree(FloorTree.create(colTree), world, floorVboProvider, world.main.res.floorSolidShader, floorCol);
	}
	
	@Override
	public void clear() {
		// A null wallVboTree means no level was built, so there is nothing to free; each GL
		// release runs on the render thread, and this call blocks until it finishes.
		if (wallVboTree != null) {
			world.main.engine.addRenderTaskAndWait(new Runnable() {
				@Override
				public void run() {
					wallVboTree.clear();
				}
			});
			world.main.engine.addRenderTaskAndWait(new Runnable() {
				@Override
				public void run() {
					floorVboTree.clear();
				}
			});
			for (int i = 0; i < walls.size(); i++) wallStore.free(walls.get(i));
			walls.clear();
		}
	}
	
	
	
	
	/* ---------------------------------------------------------------------- */
	/* rendering */
	
	@Override
	public void render(Engine engine) {
		// ra advances 0.03 per frame and wraps at 2π, about 209 frames per cycle; highlight maps
		// sin(ra) from [-1, 1] onto [-1, 8].
		ra += 0.03f;
		if (ra > Math.PI * 2) ra -= Math.PI * 2;

		float highlight = 9 * (0.5f * (float)Math.sin(ra) + 0.5f) - 1;
		
		Texture wallTex;
		Texture[] texes = episode.resources.wall.value;
		if (texes != null) {
			// trigger(2) is true on every second frame, so the wall texture animation steps every
			// other frame and loops over the array.
			if (world.trigger(2)) animCnt = (animCnt + 1) % texes.length;
			wallTex = texes[animCnt];
			
			
			wallShader.updateViewSize(world.main.world.tw, world.main.world.th);
			wallShader.updateOrigin(world.main.world.x0, world.main.world.y0);
			wallShader.updateTex(wallTex);
			
			wallVboTree.setupRendering(world);
			
			// Draws layers 8 down to 1, or only 8, 6, 4 and 2 when gfx is below 1.
			for (int j = 8; j > 0; j -= world.main.res.gfx < 1 ? 2 : 1) {
				wallVboTree.renderLayer(world, wallShader, j, highlight, episode.wallLo, episode.wallHi);
			}
			
			// Layer 0 is drawn last with depth writes on and a test that always passes, so it
			// fills the depth buffer; the floor is then tested with GL_LESS against those depths.
			Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
			Gdx.gl20.glDepthFunc(GL20.GL_ALWAYS);
			Gdx.gl20.glDepthMask(true);
				
			wallVboTree.renderLayer(world, wallShader, 0f, highlight, episode.wallLo, episode.wallHi);
			
			wallVboTree.unsetupRendering();

			Gdx.gl20.glDepthFunc(GL20.GL_LESS);
			Gdx.gl20.glDepthMask(false);

			IFloorShader floorShader = episode.gasBack ? world.main.res.floorGasShader : world.main.res.floorSolidShader;
			floorShader.updateMod1(episode.floorLo);
			floorShader.updateMod2(episode.floorHi);
			floorShader.updateTcScale(episode.backScale);
			// Cosine paired with the sine highlight; FloorVboTree.render takes it as t but does not
			// read it.
			float t2 = 0.5f * (float)Math.cos(ra) + 0.5f;
			floorVboTree.render(world, floorShader, episode.resources.background.value, 0f, t2);
			
			Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		}
	}
	
	
}
