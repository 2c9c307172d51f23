/*
 * Turns a UI-shader QuadManager into a world component with its own WorldState; a level change
 * does nothing here.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.Quad;
import com.dalmevel.neondash.QuadManager;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.levels.Level;

import games.engine.resources.ResourceManager;
import games.util.BufferStore;

public class WorldQuadManager extends QuadManager<Quad<UIShader>, UIShader> implements World.Component {

	World.WorldState state = new World.WorldState();
	
	public WorldQuadManager(World world) {
		// Built on the world's UI shader with 256 passed to QuadManager; newBuffer gives the store
		// a fresh Quad whenever it needs one.
		super(world.main.res.uiShader, 256, new BufferStore<Quad<UIShader>>() {
			@Override
			protected Quad<UIShader> newBuffer() {
				return new Quad<UIShader>();
			}
		});
	}

	@Override
	public void setLevel(Level level, float[] bounds, ResourceManager resources) {
		
	}

	@Override
	public World.WorldState worldState() {
		return state;
	}
}
