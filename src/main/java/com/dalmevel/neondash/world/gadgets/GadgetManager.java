/*
 * Keeps the active gadgets of the current level and drives their update, synchronize and render.
 * New gadgets wait in newGadgets and join the active list and world.mobiles only during
 * synchronize. Dead ones are also removed there: their groups are told and dispose is called.
 * setLevel creates the list and clear sets it to null, so update, synchronize and render need
 * setLevel first. A static collider pushes ships out of a gadget's radius.
 */
package com.dalmevel.neondash.world.gadgets;

import com.dalmevel.neondash.world.Mobile;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.WorldComponent;
import com.dalmevel.neondash.world.levels.Level;

import games.engine.Engine;
import games.engine.resources.ResourceManager;

import java.util.ArrayList;

public class GadgetManager extends WorldComponent {
	public GadgetManager(World world) {
		super(world, 0.05f);
	}

	ArrayList<Gadget> gadgets; // active gadgets

	/**
	 * Staging list: gadgets added here are picked up on the next synchronize, not at once.
	 */
	public ArrayList<Gadget> newGadgets = new ArrayList<Gadget>();
	private void addGadget(Gadget gadget) {
		gadgets.add(gadget);
		world.mobiles.addMobile(gadget);
	}
	
	@Override
	public void setLevel(Level level, float[] bounds, ResourceManager resourceManager) {
		gadgets = new ArrayList<Gadget>();
	}
	@Override
	public void update(Engine engine) {
		for (int i = 0; i < gadgets.size(); i++) {
			Gadget gadget = gadgets.get(i);
			gadget.update();
		}				
	}
	@Override
	public void clear() {
		if (gadgets != null) {
			for (Gadget gadget : gadgets) {
				gadget.dispose();
			}
			gadgets.clear();
			gadgets = null;
		}
	}

	@Override
	public void synchronize(Engine engine) {
		// Queued gadgets are admitted before the liveness sweep, so one queued already dead is
		// removed in the same pass.
		for (int i = 0; i < newGadgets.size(); i++) addGadget(newGadgets.get(i));
		newGadgets.clear();
		for (int i = 0; i < gadgets.size(); i++) {
			Gadget gadget = gadgets.get(i);
			if (!gadget.live()) {
				// Swap-remove: the last element fills the hole and i steps back so the moved
				// element is checked too; list order is not kept.
				if (i < gadgets.size()-1) gadgets.set(i, gadgets.get(gadgets.size()-1));
				gadgets.remove(gadgets.size()-1);
				i--;
				if (gadget.groups != null)
				for (int j = 0; j < gadget.groups.length; j++)
					gadget.groups[j].memberRemoved(gadget,world.levelEvents);
				gadget.dispose();
			} else
				gadget.synchronize();
		}
	}

	static {
		Mobile.addCollider(new Mobile.Collider<Gadget, Ship>() {
			@Override
			public void collide(World world, Gadget t, Ship u) {
				float dx = u.x-t.x, dy = u.y-t.y;
				// Ships outside the gadget radius are untouched.
				if (dx*dx+dy*dy > t.ray*t.ray) return;
				float l = (float)Math.sqrt(dx*dx+dy*dy);
				// Adds the distance still needed to reach the rim along the centre-to-ship line: a
				// ship 0.5 from a gadget of ray 1.2 gains 0.7 of outward velocity.
				u.vx += t.ray*dx/l-dx;
				u.vy += t.ray*dy/l-dy;
				
			}
		}, Gadget.class, Ship.class);
	}

	
	@Override
	public void render(Engine engine) {
		for (Gadget gadget : gadgets) 
			gadget.render();
	}
}
