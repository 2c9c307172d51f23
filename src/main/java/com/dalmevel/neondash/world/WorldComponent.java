/*
 * Base class for world components built on EngineComponent; it holds the owning world, the
 * component's World.WorldState and its weight in loading progress.
 */
package com.dalmevel.neondash.world;

import games.engine.EngineComponent;

public abstract class WorldComponent extends EngineComponent implements World.Component {

	float loading = 0;
	World.WorldState state = new World.WorldState();
	public final World world;
	float loadingWeight;
	
	public WorldComponent(World world, float loadingWeight) {
		this.world = world;
		this.loadingWeight = loadingWeight;
	}
	
	@Override
	public World.WorldState worldState() {
		return state;
	}
}
