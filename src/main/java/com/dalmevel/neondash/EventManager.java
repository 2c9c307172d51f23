/*
 * Engine component that owns the managed interval events. Each one is built from a start and stop
 * event through addManagedIntervalEvent, then updated and synchronised in insertion order on every
 * engine pass. fireEvent passes a non-null event and its payload to the sound system; render does
 * nothing.
 */
package com.dalmevel.neondash;

import games.engine.Engine;
import games.engine.EngineComponent;

import java.util.ArrayList;

public class EventManager extends EngineComponent {

	NeonDashMain main;
	ArrayList<ManagedIntervalEvent> managedEvents = new ArrayList<ManagedIntervalEvent>();

	public EventManager(NeonDashMain main) {
		this.main = main;
	}
	
	public ManagedIntervalEvent addManagedIntervalEvent(GameEvent start, GameEvent stop) {
		ManagedIntervalEvent result = new ManagedIntervalEvent(this, start, stop);
		managedEvents.add(result);
		return result;
	}

	@Override
	public void update(Engine engine) {
		for (int i = 0; i < managedEvents.size(); i++) {
			managedEvents.get(i).update();
		}
	}

	@Override
	public void synchronize(Engine engine) {
		for (int i = 0; i < managedEvents.size(); i++) {
			managedEvents.get(i).synchronize();
		}
	}

	@Override
	public void render(Engine engine) {

	}

	/**
	 * A null event is dropped, so callers may pass an optional event without checking it.
	 */
	public void fireEvent(GameEvent event, Object obj) {
		if (event != null) main.sounds.onEvent(event, obj);
	}

}
