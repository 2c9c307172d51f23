/*
 * Tracks each mobile of a world in two structures: a list for iteration and one spatial grid per
 * team for neighbourhood queries. setLevel must run before the other calls because it creates
 * both, and after clear it must run again before mobiles are added. Each update pass tests every
 * colliding mobile against nearby colliding mobiles of other teams and sends overlapping pairs to
 * the handler registered in Mobile for their collider classes.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.world.levels.Level;

import games.engine.Engine;
import games.engine.ObjectGrid;
import games.engine.resources.ResourceManager;

import java.util.ArrayList;
import java.util.Collection;

public class MobileManager extends WorldComponent{
	
	ArrayList<Mobile> mobiles;
	
	public ObjectGrid<Mobile>[] shipGrid;
	
	public MobileManager(World world) {
		super(world, 0.05f);
	}

	@Override
	public void setLevel(Level level, float[] bounds, ResourceManager res) {
		
		// The level width is split into about 6 cells per view width tw and the height into 4 per
		// tw; the +1 keeps at least one cell. E.g. a width of 2*tw gives 13 columns.
		int gw = (int) ((bounds[2] - bounds[0]) * 6 / world.tw + 1);
		int gh = (int) ((bounds[3] - bounds[1]) * 4 / world.tw + 1);

		mobiles = new ArrayList<Mobile>();
		
		shipGrid = new ObjectGrid[Team.values().length];
		for(int i = 0; i < shipGrid.length; i++){
			shipGrid[i] = new ObjectGrid<Mobile>(bounds[0], bounds[1], bounds[2], bounds[3], gw, gh);
		}
		
		loading = 1;
	}
	
	/**
	 * Reused by update for neighbour results and cleared after each mobile, so it is empty between
	 * passes.
	 */
	ArrayList<Mobile> near = new ArrayList<Mobile>();
	
	/**
	 * Passing null as ignore searches every team; results are appended to near without clearing it
	 * first.
	 */
	public void getNearMobiles(Team ignore, float x, float y, float r, Collection<Mobile> near){
		for(int i = 0; i < shipGrid.length; i++){
			if(ignore == null || i != ignore.ordinal()){
				shipGrid[i].get(x, y, r, near);
			}
		}
	}

	public void moveMobile(Mobile m, float fromx, float fromy, float fromr){
		
		shipGrid[m.team().ordinal()].move(m, fromx, fromy, m.x, m.y, fromr, m.ray);
		
	}
	
	public void addMobile(Mobile m){
		// managerIndex records the list slot so removeMobile finds it without searching.
		m.managerIndex = mobiles.size();
		mobiles.add(m);
		shipGrid[m.team().ordinal()].add(m, m.x, m.y, m.ray);
		m.added(this);
	}
	
	public void removeMobile(Mobile m){
		
		// A negative index means the mobile was never added or was already removed, so a second
		// removal does nothing.
		if(mobiles != null && m.managerIndex >= 0){
			int index = m.managerIndex;
			if(index != mobiles.size() - 1){
				
				// fill hole with last mobile in array
				mobiles.set(index, mobiles.get(mobiles.size() - 1));
				mobiles.get(index).managerIndex = index;
				
			}
	
			mobiles.remove(mobiles.size() - 1);
			m.managerIndex = -1;
			// Relies on the grid holding the mobile at its current x, y and ray, as moveMobile
			// last recorded them.
			shipGrid[m.team().ordinal()].remove(m, m.x, m.y, m.ray);
			m.removed(this);
		}
		
	}
	
	@Override
	public void update(Engine engine) {
		for(int i = 0; i < mobiles.size(); i++){
			
			Mobile b = mobiles.get(i);
			
			if(!b.collides) continue;
			
			// The mobile's own team is skipped, so mobiles of the same team never collide with
			// each other.
			world.mobiles.getNearMobiles(b.team(), b.x, b.y, b.ray, near);
			
			// Marks are reset first so that the mark check below handles any mobile listed more
			// than once in near only once.
			for(int j = 0; j < near.size(); j++){
				near.get(j).mark = false;
			}
			
			for(int j = 0; j < near.size(); j++){
				Mobile m = near.get(j);
				if(!m.collides || m.mark) continue;
				m.mark = true;
				if(m.overlaps(b)){
					// The handler for (b, m) is tried first, then (m, b) with the arguments
					// swapped, so a pair registered in either order is handled; as each mobile of
					// an overlapping pair also finds the other, its handler can run twice per
					// update.
					Mobile.Collider collider = Mobile.colliders[b.colliderClass][m.colliderClass];
					if(collider != null){
						collider.collide(world, b, m);
					} else {
						collider = Mobile.colliders[m.colliderClass][b.colliderClass];
						if(collider != null){
							collider.collide(world, m, b);
						}
					}

				}
			}
			near.clear();
		}
	}

	@Override
	public void synchronize(Engine engine) {}

	@Override
	public void render(Engine engine) {}

	@Override
	public void clear() {
		mobiles = null;
		shipGrid = null;
	}

}
