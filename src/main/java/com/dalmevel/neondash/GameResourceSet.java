/*
 * Resource set that, for each added GameEvent, also adds the sound waves that event needs, and
 * returns the event so the call can be used inline.
 */
package com.dalmevel.neondash;

import com.dalmevel.neondash.sound.LoadedSound;

import games.engine.resources.ResourceSet;

import java.util.HashSet;
import java.util.Set;

public class GameResourceSet extends ResourceSet {
	
	Set<LoadedSound> sounds = null;
	
	public final NeonDashMain main;
	
	public GameResourceSet(NeonDashMain main) {
		this.main = main;
	}
	
	protected GameEvent add(GameEvent event) {
		if (event == null) return null;
		// Created lazily; it tracks the sounds already added so that a wave shared by several
		// events is added only once.
		if (sounds == null) sounds = new HashSet<LoadedSound>();
		// The lookup is by ordinal, so it depends on the order of the enum constants.
		Set<LoadedSound> newSounds = main.sounds.getRequiredSounds(event.ordinal());
		for (LoadedSound sound : newSounds) {
			if (!sounds.contains(sound)) {
				add(sound.wave);
				sounds.add(sound);
			}
		}
		return event;
	}

}
