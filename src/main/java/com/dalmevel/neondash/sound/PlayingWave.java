/*
 * Plays a LoadedSound through the SoundManager's mixer: start registers it in the sound's instance
 * slots, each update mixes one step onward from pos, and stop releases the slot.
 */
package com.dalmevel.neondash.sound;

import com.dalmevel.neondash.GameEvent;

public class PlayingWave extends PlayingSound {
	LoadedSound sound;
	float pos;
	long delay;
	
	PlayingSound start(long time, LoadedSound sound, boolean shouldLoop, int length, float volume, float pitch, SoundEventHandler creator, Object param, GameEvent onEnd, int fadeIn, int fadeOut) {
		this.sound = sound;
		pos = 0;
		delay = time;
		// Passing shouldLoop as updateController means only looping waves refresh their controller
		// values on every update.
		super.start(shouldLoop, shouldLoop, length, volume, pitch, creator, param, onEnd, fadeIn, fadeOut);
		return this;
	}

	@Override
	protected void start(float volume, float fade, float pitch, float pan) {
		sound.played(sounds, this);
	}

	@Override
	protected boolean update(float volume, float pitch, float pan) {
		if (suspended)
			return true;
		
		// update delay, one update step is 33 ms
		if (delay > 0) {
			delay = Math.max(0, delay - 33);
		}
		else {
			if(pos < 0) {
				return true;
			}

			// mix
			if (sound.wave.value != null) {
				pos = sounds.mixer.mix(sound.wave.value, pos, sounds.generalVolume * volume, pitch, pan, looping);
				// A negative position from the mixer marks the wave as finished, and zeroing
				// length makes PlayingSound.update report the end.
				if (pos < 0)
					length = 0;
			}
			else {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void stop() {
		sound.stopped(sounds, this);
	}

	public PlayingWave(SoundManager sounds) {
		super(sounds);
	}
}
