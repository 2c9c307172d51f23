/*
 * Turns an engine ObjectManager into a world component by keeping the world and a WorldState of
 * its own.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.world.levels.Level;

import games.engine.ObjectManager;
import games.engine.render.IShader;
import games.engine.resources.ResourceManager;
import games.util.BufferStore;

public class WorldObjectManager<T extends ObjectManager.ManagedObject<U>, U extends IShader> extends ObjectManager<T, U> implements World.Component {

	World.WorldState state = new World.WorldState();
	public final World world;
	
	public WorldObjectManager(World world, U shader, int verticesInObject, int maxRenderedObjects, BufferStore<T> objectStore) {
		// The shader, vertices per object, render limit and object store all pass to ObjectManager
		// unchanged; only the world is kept here.
		super(shader, verticesInObject, maxRenderedObjects, objectStore);
		this.world = world;
	}

	@Override
	public World.WorldState worldState() {
		return state;
	}

	@Override
	public void setLevel(Level level, float[] bounds, ResourceManager resources) {
		
	}

}
