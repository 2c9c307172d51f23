/*
 * Keeps every zone of the current level in a quadtree and drives them each frame. setLevel builds
 * the tree over the padded level box and registers each zone under its event ids in
 * levelEvents.eventZones. update scatters particles for zones near the view, render draws zones
 * inside the view, and blockingDist casts a ray through the tree for blocking zones. These three
 * use zoneTree without a null check, so setLevel must run first, and clear leaves the tree null
 * until the next setLevel.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.levels.Area;
import com.dalmevel.neondash.world.levels.Level;
import com.dalmevel.neondash.world.levels.Zone;

import games.engine.Engine;
import games.engine.QuadTree;
import games.engine.QuadTree.Cell;
import games.engine.QuadTreeRay;
import games.engine.resources.ResourceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ZoneManager extends WorldComponent {
	
	/**
	 * A cell is split once it already holds this many zones.
	 */
	public static final int zonesInCell = 8;
	
	QuadTree<GameZone> zoneTree = null;
	Set<GameZone> zones = new HashSet<>();
	/**
	 * Scratch lists reused across calls; update and render refill them and clear them when done.
	 */
	List<QuadTree.Cell<GameZone>> zoneCells = new ArrayList<>();
	List<QuadTree.Cell<GameZone>> rzoneCells = new ArrayList<>();
	/**
	 * Lets render draw each zone once even when it lies in several cells.
	 */
	Set<GameZone> rzones = new HashSet<>();
	float pulse = 0f;
	
	QuadTreeRay<GameZone> colRay = new QuadTreeRay<>();
	
	UIShader shader;
	
	public ZoneManager(World world) {
		super(world, 0.2f);
		shader = world.main.res.uiShader;
	}
	
	@Override
	public void setLevel(Level level, float[] bounds, ResourceManager resources) {
		zoneTree = new QuadTree<GameZone>(bounds[0],bounds[1],bounds[2],bounds[3], new QuadTree.Allocater<GameZone>() {
			public GameZone[] allocate(int size) {
				return new GameZone[size];
			}
		},new QuadTree.Handler<GameZone>() {
			@Override
			public boolean intersects(GameZone t, Cell<GameZone> cell) {
				// Strict overlap of the zone rectangle with the cell, so a zone that only touches
				// a cell edge is not stored there.
				return t.x1<cell.x2 && t.x2>cell.x1 && t.y1<cell.y2 && t.y2>cell.y1;
			}
			
			@Override
			public boolean shouldSubdivide(GameZone t, Cell<GameZone> cell) {
				return cell.size==zonesInCell;
			}
		});
		int nZones = 0;
		for (Area area : level.areas){
			if (area instanceof Zone) nZones++;
		}
		int cnt = 0;
		for (Area area : level.areas){
			if (area instanceof Zone) {
				GameZone zone = new GameZone((Zone)area,world.walls);

				zoneTree.add(zone);
				zones.add(zone);

				for (Integer event : zone.events.keySet()) {
					List<GameZone> list = world.levelEvents.eventZones.get(event);
					if (list==null) {
						world.levelEvents.eventZones.put(event, list = new ArrayList<GameZone>());
					}
					list.add(zone);
				}

				cnt++;
				// Fraction of zones built so far; nZones is at least 1 whenever this runs, because
				// cnt only grows for a Zone.
				loading = 1f*cnt/nZones;
			}
		}
	}

	@Override
	public void clear() {
		if (zoneTree!=null){
			// Zones are collected into a set because one zone can sit in several cells and must be
			// disposed only once.
			final List<Cell<GameZone>> cells = new LinkedList<Cell<GameZone>>();
			zoneTree.getCells(cells);
			final Set<GameZone> zones = new HashSet<GameZone>();
			for (Cell<GameZone> cell : cells) {
				for (int i = 0; i < cell.size; i++) {
					zones .add(cell.elements[i]);
				}
			}
			// Disposal runs as a render task, and this call waits for it before the tree is
			// dropped.
			world.main.engine.addRenderTaskAndWait(new Runnable() {
				public void run() {
					for (GameZone zone : zones) {
						zone.dispose();
					}
				}
			});
			zoneTree = null;
			this.zones.clear();
		}
	}
	
	@Override
	public void update(Engine engine) {
		
		// Zones up to 20 units outside the view still get particles.
		float margin = 20f;
		
		float sx1 = world.x0-margin;
		float sy1 = world.y0-margin;
		float sx2 = world.x0+world.tw+margin;
		float sy2 = world.y0+world.th+margin;
		
		zoneTree.getCells(sx1,sy1,sx2,sy2, zoneCells);
		// The first pass clears marked on each zone found and the second sets it, so a zone stored
		// in several cells is handled once per update.
		for (int i=0;i<zoneCells.size();i++){
			for (int j=0;j<zoneCells.get(i).size;j++){
				zoneCells.get(i).elements[j].marked = false;
			}
		}
		for (int i=0;i<zoneCells.size();i++){
			Cell<GameZone> cell=zoneCells.get(i);
			for (int j=0;j<cell.size;j++) {
				GameZone zone=cell.elements[j];
				if (!zone.marked){
					zone.marked=true;
					// excited decays by 1/30 per update and stops at 0.
					zone.zone.excited=Math.max(0, zone.zone.excited-1f/30f);

					// Zones with none of these five flags get no decoration.
					if (!zone.zone.blocking && !zone.zone.damaging && !zone.zone.flowing && !zone.zone.visible && !zone.zone.decorative) continue;

					float zx1 = Math.max(zone.x1, sx1);
					float zy1 = Math.max(zone.y1, sy1);
					float zx2 = Math.min(zone.x2, sx2);
					float zy2 = Math.min(zone.y2, sy2);

					float area = (zx2 - zx1) * (zy2 - zy1);

					// Zones whose clipped area is below 3 by 3 units are skipped.
					if (area < 3f * 3f) continue;

					// Only one decoration runs per zone, in the order blocking, flowing,
					// decorative, visible, then damaging sparks.
					if (zone.zone.blocking) {
						ZoneUtils.decorateBlockingZone(world, zone);
						continue;
					}

					if (zone.zone.flowing) {
						ZoneUtils.decorateFlowingZone(world, zone, zx1, zy1, zx2, zy2);
						continue;
					}

					if (zone.zone.decorative){
						ZoneUtils.decorateDecorativeZone(world, zone, zx1, zy1, zx2, zy2);
						continue;
					}

					if (zone.zone.visible){
						ZoneUtils.decorateExitZone(world, zone);
					}else {

						// Expected spark count grows with the clipped area, and its fractional
						// part is used as a probability: an area of 100000 gives 3.5, so 3 sparks
						// plus a 50% chance of a fourth, and a damaging zone gives 8.75, so 8 plus
						// a 75% chance of a ninth.
						float lim = 0.000035f * area * (zone.zone.damaging ? 2.5f : 1f);
						int nParts = (int) lim;
						if (Math.random() < lim-nParts) nParts++;

						for (int k = 0; k < nParts; k++) {
							float x = zx1 + (float) Math.random() * (zx2 - zx1);
							float y = zy1 + (float) Math.random() * (zy2 - zy1);
							// Samples come from the clipped rectangle, so points outside the
							// zone's shape are dropped and fewer sparks may appear.
							if (!zone.contains(x, y)) continue;
							if (zone.zone.damaging) {
								// Damage below zero picks the healing colour; zero counts as
								// damaging.
								float[] col = zone.zone.damage >= 0f ? GameZone.damagingCol : GameZone.healingCol;
								world.lowParticles.addSpark(x, y, 0, 0, 0.3f, 1f, 25, 7, 7, col);
							}
						}
					}
				}
			}
		}
		zoneCells.clear();
	}

	@Override
	public void synchronize(Engine engine) {
		
	}
	
	@Override
	public void render(Engine engine) {
		// pulse advances 0.01 per rendered frame and wraps within [0, 2).
		pulse+=0.01f;
		if (pulse>=2) pulse-=2;
		// Only zones inside the view itself are drawn, without the update margin.
		zoneTree.getCells(world.x0, world.y0, world.x0+world.tw, world.y0+world.th, rzoneCells);
		for (int i=0;i<rzoneCells.size();i++){
			Cell<GameZone> cell=rzoneCells.get(i);
			for (int j=0;j<cell.size;j++){
				rzones.add(cell.elements[j]);
			}
		}
		rzoneCells.clear();
		shader.updateGlobalColor(1,1,1,world.worldAlpha);

		// Depth testing with GL_LESS is on only while zones are drawn and is switched off again
		// afterwards.
		Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glDepthFunc(GL20.GL_LESS);
		for (GameZone zone : rzones){
			zone.render(shader);
		}
		Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		rzones.clear();
	}

	/**
	 * Walks the cells along the ray from (x, y) in direction (vx, vy) and returns the lowest
	 * non-negative intersect value among blocking zones, or -1 if none qualifies. When res is
	 * given, res[0] receives that zone or stays null. The loop does not stop at the first hit, and
	 * a later hit of exactly 0 does not replace a positive one.
	 */
	public float blockingDist(float x, float y, float vx, float vy, GameZone[] res) {
		colRay.init(zoneTree, x, y, vx, vy);
		float kmin = -1f;
		if (res != null) res[0] = null;
		while (colRay.hasNext()) {
			Cell<GameZone> cell = colRay.next();
			for (int i = 0; i < cell.size; i++) {
				GameZone zone = cell.elements[i];
				if (zone.zone.blocking) {
					float k = zone.intersect(x, y, vx, vy);
					// The first hit is taken whatever its value while kmin is still negative;
					// after that only positive smaller hits replace it.
					if (k > 0 && k < kmin || kmin < 0 && k >= 0) {
						kmin = k;
						if (res != null) res[0] = zone;
					}
				}
			}
		}
		return kmin;
	}
	
}
