/*
 * A World component that keeps a GameCircuit for each Circuit area of the current level. setLevel
 * builds them inside a task handed to the engine's addSynchronizeTaskAndWait. clear disposes them
 * and empties the list. Each update ticks every circuit. Render draws them untextured with the
 * world's UI shader, then sets the shader's global colour to white at the world alpha.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.levels.Area;
import com.dalmevel.neondash.world.levels.Circuit;
import com.dalmevel.neondash.world.levels.Level;

import games.engine.Engine;
import games.engine.resources.ResourceManager;

import java.util.ArrayList;

public class CircuitManager implements World.Component {

	/**
	 * Filled by setLevel and emptied by clear. setLevel never removes entries, so calling it twice
	 * without clear appends a second set.
	 */
	ArrayList<GameCircuit> lines = new ArrayList<GameCircuit>();
	
	World.WorldState wstate = new World.WorldState();
	Engine.ComponentState cstate = new Engine.ComponentState();
	
	World world;
	
	public CircuitManager(World world) {
		this.world = world;
	}
	
	@Override
	public void clear() {
		for (int i = 0; i < lines.size(); i++) 
			lines.get(i).dispose();
		lines.clear();
	}

	@Override
	public void setLevel(final Level level, float[] bounds, final ResourceManager resources) {
                world.main.engine.addSynchronizeTaskAndWait(new Runnable() {
                		@Override
                		public void run() {
                        		for (Area area : level.areas) {
                                		if (area instanceof Circuit) {
                                        	Circuit circuit = (Circuit) area;
            						// This changes the level's own Circuit object before the
            						// GameCircuit is built from it.
            						circuit.normalizeCurves(50);
                                        	// A negative group index means no group; otherwise the
                                        	// group is looked up among the world's entities.
                                        	GameGroup group = circuit.group < 0 ? null : world.entities.groups.get(circuit.group);
                                        	lines.add(new GameCircuit(world.uiShader, circuit, group, 5));
                                		}
                        		}
                		}
                });
	}

	@Override
	public World.WorldState worldState() {
		return wstate;
	}

	@Override
	public Engine.ComponentState state() {
		return cstate;
	}

	@Override
	public void init(Engine engine) throws Exception {}
	
	@Override
	public void update(Engine engine) {
		for (int i = 0; i < lines.size(); i++)
			lines.get(i).update(world);
	}
	
	@Override
	public void synchronize(Engine engine) {}

	@Override
	public void render(Engine engine) {
            UIShader shader = world.uiShader;
            shader.updateUseTex(0);
            for (int i = 0; i < lines.size(); i++) {
                lines.get(i).render(shader, world);
            }
            // This leaves the shader's global colour as white at worldAlpha for whatever draws
            // next.
            shader.updateGlobalColor(1, 1, 1, world.worldAlpha);
	}

}
