/*
 * Holds the level's ships and drives them through update, synchronize and render. Ships put in
 * newShips join the live list and the world's mobiles only during synchronize, so the update loop
 * never sees the list grow. setLevel creates the ship list and clear disposes every ship and sets
 * it back to null, so setLevel has to run before addShip, update, synchronize or render. The
 * static block registers a collider that pushes overlapping ships apart.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.world.levels.Entity;
import com.dalmevel.neondash.world.levels.Level;

import games.engine.Engine;
import games.engine.resources.ResourceManager;

import java.util.ArrayList;

public class ShipManager extends WorldComponent {
	
	ArrayList<Ship> ships;
	ArrayList<Ship> newShips = new ArrayList<>();
	
	ArrayList<Entity> rvisibleEntities = new ArrayList<>();

	float visibleEntityRay = 20;
	
	public ShipManager(World w) {
		super(w, 0.05f);
	}
	static {
		// Registered once, when the class loads. Each overlapping pair gets equal and opposite
		// pushes of half the overlap depth. Example: t.ray 10 and u 6 units to the right give rx =
		// 0.5 * (10 - 6) = 2, so u.vx gains 2 and t.vx loses 2.
		Mobile.addCollider(new Mobile.Collider<Ship, Ship>() {
			
			@Override
			public void collide(World world, Ship t, Ship u) {
				
				float dx = u.x - t.x;
				float dy = u.y - t.y;
				// The test is written negated, so a NaN distance still counts as a hit. Two ships
				// at the same point are pushed apart along x.
				if (!(dx * dx + dy * dy > t.ray * t.ray)) {
					float l = (float) Math.sqrt(dx * dx + dy * dy);
					if (l == 0) dx = l = 0.001f;
					float rx = 0.5f * (t.ray * dx / l - dx);
					float ry = 0.5f * (t.ray * dy / l - dy);
					u.vx += rx;
					u.vy += ry;

					t.vx -= rx;
					t.vy -= ry;
					
					t.collidedWith(u);
					u.collidedWith(t);
				}
			}
		}, Ship.class, Ship.class);
	}
	public void addShip(Ship s) {
		ships.add(s);
		world.mobiles.addMobile(s);
	}
	
	
	@Override
	public void setLevel(Level l, float[] bounds, ResourceManager resources) {
		ships = new ArrayList<Ship>();
	}
	@Override
	public void update(Engine e) {
		for (int i=0;i<ships.size();i++) {
			Ship s = ships.get(i);
			// A killed value of 0 or more means the ship is already dying. Otherwise a life below
			// 0.01 calls died(), and a living ship gets its normal update.
			if (s.killed >= 0) {
				s.updateDeath();
			} else if (s.life < 0.01) {
				s.died();
			} else {
				s.update();
			}
		}
	}
	
	@Override
	public void clear() {
		if (ships != null) {
			for (Ship s : ships) {
				s.dispose();
			}
			ships.clear();
			ships = null;
		}
	}
	@Override
	public void synchronize(Engine e) {
		int i;
		for (i=0;i<newShips.size();i++) {
			addShip(newShips.get(i));
		}
		newShips.clear();
		// Swap-remove: the last ship moves into slot i, the list shrinks and i steps back, so the
		// moved ship is still checked in this pass. Ship order is not kept.
		for (i=0;i<ships.size();i++) {
			Ship s = ships.get(i);
			if (s.killed == 0) {
				if (i < ships.size() - 1) {
					ships.set(i, ships.get(ships.size() - 1));
				}
				ships.remove(ships.size() - 1);
				i--;
				if (s.groups != null) {
					for (int j=0;j<s.groups.length;j++) {
						s.groups[j].memberRemoved(s, world.levelEvents);
					}
				}
				s.dispose();
			} else {
				s.synchronize();
			}
		}
	}
	@Override
	public void render(Engine e) {
		for (Ship s : ships) {
			// Only ships whose h0 is zero are drawn.
			if (s.h0 == 0) {
				s.render();
			}
		}
	}
}
