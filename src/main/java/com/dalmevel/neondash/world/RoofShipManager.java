/*
 * Each render pass draws every ship whose h0 is below zero, i.e. ships below the play layer, which
 * Ship.render projects onto their layer.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.world.levels.Entity;
import com.dalmevel.neondash.world.levels.Level;

import games.engine.Engine;
import games.engine.resources.ResourceManager;

import java.util.ArrayList;

public class RoofShipManager extends WorldComponent {
	ArrayList<Entity> rvisibleEntities=new ArrayList<Entity>();
	float visibleEntityRay=20;

	public RoofShipManager(World world) {
		super(world, 0);
	}

	@Override
	public void setLevel(Level level, float[] bounds, ResourceManager res) {}

	@Override
	public void update(Engine eng) {}

	@Override
	public void clear() {}

	@Override
	public void synchronize(Engine eng) {}

	@Override
	public void render(Engine eng) {
		for(Ship<?> ship:world.ships.ships)
			if(ship.h0<0) ship.render();
	}
}
