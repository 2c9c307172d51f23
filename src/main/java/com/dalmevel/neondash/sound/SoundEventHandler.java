/*
 * Defines handlers that run for a game event and start or stop sounds. It also defines composites
 * that run one of several handler lists per event, picked either in turn or at random. dependsOn
 * walks the nested lists so a caller can collect every LoadedSound a handler tree can play.
 */
package com.dalmevel.neondash.sound;

import com.badlogic.gdx.audio.Music;
import com.dalmevel.neondash.GameEvent;

import java.util.ArrayList;
import java.util.Set;

public abstract class SoundEventHandler {
	public abstract void onEvent(SoundManager sounds, GameEvent event, Object param);
	public abstract void dependsOn(Set<LoadedSound> sounds);
	
	public static class PlaySound extends SoundEventHandler {
		boolean looping;
		int length;
		long delay;
		LoadedSound sound;
		Music music;
		float volume;
		float pitch;
		GameEvent onEnd;
		int fadeIn;
		int fadeOut;

		public PlaySound(LoadedSound sound, Music music, boolean shouldLoop, int length, long delay, float volume, float pitch, GameEvent onEnd, int fadeIn, int fadeOut) {
			this.sound = sound;
			this.music = music;
			this.looping = shouldLoop;
			this.length = length;
			this.delay = delay;
			this.pitch = pitch;
			this.volume = volume;
			this.onEnd = onEnd;
			this.fadeIn = fadeIn;
			this.fadeOut = fadeOut;
		}

		@Override
		public void onEvent(SoundManager sounds, GameEvent event, Object param) {
			// When both are set, the LoadedSound is used and music is ignored.
			if (sound != null) {
				// A delay of 0 or less is passed as -1, and any other delay as the current time
				// plus the delay in ms. For a non-looping wave with negative length, the wave's
				// own ms length is used once the wave is loaded, so the countdown stops it.
				sounds.playSound(
						delay <= 0 ? -1 : System.currentTimeMillis() + delay,
						sound,
						looping,
						!looping && length < 0 && sound.wave.value != null ? sound.wave.value.getMsLength() : length,
						volume,
						pitch,
						this,
						param,
						onEnd,
						fadeIn,
						fadeOut);
			}
			else if (music != null) {
				sounds.playMusic(
						delay <= 0 ? -1 : System.currentTimeMillis() + delay,
						music,
						looping,
						length,
						volume,
						pitch,
						this,
						param,
						onEnd,
						fadeIn,
						fadeOut);
			}
		}

		@Override
		public void dependsOn(Set<LoadedSound> sounds) {
			sounds.add(sound);
		}
	}

	public static class StopLoop extends SoundEventHandler {
		SoundEventHandler creator;

		public StopLoop(SoundEventHandler creator) {
			this.creator = creator;
		}

		@Override
		public void onEvent(SoundManager sounds, GameEvent event, Object param) {
			for (int i = 0;i < sounds.loops.size(); i++) {
				PlayingSound loop = sounds.loops.get(i);
				// Loops match by reference on both creator and param, so only those started by
				// that handler for the same param fade out. Clearing onEnd keeps their end from
				// firing an event.
				if (loop.creator == creator && loop.param == param) {
					loop.fadingIn = false;
					loop.fadingOut = true;
					loop.onEnd = null;
				}
			}
		}

		@Override
		public void dependsOn(Set<LoadedSound> sounds) {
		}
	}
	
	public static class SequentialHandler extends SoundEventHandler {
		ArrayList<ArrayList<SoundEventHandler>> handlers = new ArrayList<ArrayList<SoundEventHandler>>();
		int last = 0;
		
		public void addHandlerList(ArrayList<SoundEventHandler> handler) {
			handlers.add(handler);
		}

		@Override
		public void onEvent(SoundManager sounds, GameEvent event, Object param) {
			if (!handlers.isEmpty()) {
				ArrayList<SoundEventHandler> handlers = this.handlers.get(last);
				for (int i = 0; i < handlers.size(); i++) {					
					handlers.get(i).onEvent(sounds, event, param);
				}
				// Cycles through the lists in order; with three lists, successive events run lists
				// 0, 1, 2, 0.
				last  = (last + 1) % this.handlers.size();
			}
		}

		@Override
		public void dependsOn(Set<LoadedSound> sounds) {
			for (int i = 0; i < handlers.size(); i++) {
				for (int j = 0; j < handlers.get(i).size(); j++) {
					handlers.get(i).get(j).dependsOn(sounds);
				}
			}
		}
	}
	
	public static class RandomHandler extends SoundEventHandler {
		ArrayList<ArrayList<SoundEventHandler>> handlers = new ArrayList<ArrayList<SoundEventHandler>>();
		int last = -1;
		
		public void addHandlerList(ArrayList<SoundEventHandler> handler) {
			handlers.add(handler);
		}

		@Override
		public void onEvent(SoundManager sounds, GameEvent event, Object param) {
			// Picks a random list and, if it equals the previous pick, takes the next one instead,
			// so with two or more lists none runs twice in a row. Example: three lists, last 1,
			// draw 1 gives 2. At least one list must have been added.
			int val = (int)(Math.random() * handlers.size());
			if(val == last)
				val = (val+1) % handlers.size();
			last = val;
			ArrayList<SoundEventHandler> handlers = this.handlers.get(val);
			for (int i = 0; i < handlers.size(); i++) {					
				handlers.get(i).onEvent(sounds, event, param);
			}
		}

		@Override
		public void dependsOn(Set<LoadedSound> sounds) {
			for (int i = 0; i < handlers.size(); i++) {
				for (int j = 0; j < handlers.get(i).size(); j++) {
					handlers.get(i).get(j).dependsOn(sounds);
				}
			}
		}
	}
}
