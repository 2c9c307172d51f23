/*
 * Keeps a WaveFileResource for one sound file and a two-slot ring of its playing instances, so a
 * third start cuts the oldest through the SoundManager's cutSounds list.
 */
package com.dalmevel.neondash.sound;

import games.engine.sound.WaveFileResource;

public class LoadedSound {
	public final String name;
	private int cursor = 0;
	/**
	 * cursor is the next slot to fill; each PlayingSound in a slot records its slot in
	 * instanceIndex, and -1 means it is in no slot.
	 */
	private PlayingSound[] instances = new PlayingSound[2];
	CachedWaveFileResource.CacheManager cache;
	
	public WaveFileResource wave;
	
	public LoadedSound(String file, int defaultLength, CachedWaveFileResource.CacheManager cache) {
		this.cache = cache; 
		name = file;
		try {
			wave = new CachedWaveFileResource(file, cache);
		}
		catch (Exception e) {
			System.out.print(file + " : ");
			e.printStackTrace();
		}
	}

	public void played(SoundManager sounds, PlayingSound sound) {
		cursor = played(sounds, sound, instances, cursor);
	}

	private static int played(SoundManager sounds, PlayingSound sound, PlayingSound[] instances, int cursor) {
		if (instances[cursor] != null) {
			sounds.cutSounds.add(instances[cursor]);
			instances[cursor].instanceIndex = -1;
		}
		instances[cursor] = sound;
		sound.instanceIndex = cursor;
		return (cursor + 1) % instances.length;
	}

	public void stopped(SoundManager sounds, PlayingSound sound) {
		stopped(sounds, sound, instances, cursor);
	}
	
	private static void stopped(SoundManager sounds, PlayingSound sound, PlayingSound[] instances, int cursor) {
		if (sound.instanceIndex >= 0) {
			// Shifts entries one slot to the right, from the stopped sound back to cursor.
			// Example: cursor 0, A in slot 0, B in slot 1; stopping B moves A to slot 1 and
			// empties slot 0, so the next play reuses that slot without a cut.
			for (int i = sound.instanceIndex; i != cursor; i = (instances.length + i - 1) % instances.length) {
				int from = (instances.length + i - 1) % instances.length;
				
				// move any earlier sound to the right
				instances[i] = instances[from];
				if (instances[from] != null)
					instances[from].instanceIndex = i;
			}
			
			// cursor becomes empty
			instances[cursor] = null;
			sound.instanceIndex = -1;
		}
	}
}
