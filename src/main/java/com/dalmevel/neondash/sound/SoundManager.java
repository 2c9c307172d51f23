/*
 * Plays game sounds by mapping game events to handlers read from sounds/events.xml and tracking
 * every active sound. onEvent passes an event to each handler registered for it, and those
 * handlers start waves or music through playSound, playMusic or play. Each active sound sits in
 * the loops list and records its own position there in loopIndex. update advances all of them by
 * the wall-clock time since the last call, stops the ones that report they are done, and then
 * writes one mixer frame.
 */
package com.dalmevel.neondash.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;

import games.engine.Engine;
import games.engine.EngineComponent;
import games.engine.sound.Mixer;
import games.util.BufferStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SoundManager extends EngineComponent implements CachedWaveFileResource.CacheManager
{
	public float generalVolume = 1f;
	public interface SoundController
	{
		public float controlVolume();
		public float controlPitch();	// pitch
		public float controlPan();		// stereo pan
	}

	/**
	 * Wave and music players come from separate pools, and stopSound returns each one to the pool
	 * of its own kind.
	 */
	BufferStore<PlayingWave> waveStore = new BufferStore<PlayingWave>()
	{
		protected PlayingWave newBuffer()
		{
			return new PlayingWave(SoundManager.this);
		}
	};
	BufferStore<PlayingMusic> musicStore = new BufferStore<PlayingMusic>()
	{
		protected PlayingMusic newBuffer()
		{
			return new PlayingMusic(SoundManager.this);
		}
	};
	ArrayList<PlayingSound> loops;
	public Map<String, LoadedSound> sounds;
	Map<String, Music> musics;
	/**
	 * Holds one slot per GameEvent ordinal; a slot stays null until the parser adds a handler for
	 * that event.
	 */
	ArrayList<SoundEventHandler>[] handlers;
	long now;
	NeonDashMain main;
	Mixer mixer;
	FileHandle cacheDir;

	public SoundManager(NeonDashMain main) throws Exception
	{
		super();
		sounds = new TreeMap<String, LoadedSound>();
		musics = new TreeMap<String, Music>();
		loops = new ArrayList<PlayingSound>();
		// The maps and the handler array must exist before readEvents runs, because the parser
		// fills them directly.
		handlers = new ArrayList[GameEvent.values().length];
		now = System.currentTimeMillis();
		this.main = main;
		mixer = new Mixer(30);
		SoundEventsParser.readEvents(this, new XmlReader().parse(Gdx.files.internal("sounds/events.xml")));
		cacheDir = main.platformHandler.getCacheDir();
	}

	public void onEvent(GameEvent event, Object param)
	{
		ArrayList<SoundEventHandler> eventHandlers = handlers[event.ordinal()];
		if (eventHandlers == null)
			return;
		for (int i = 0; i < eventHandlers.size(); i++)
			eventHandlers.get(i).onEvent(this, event, param);
	}

	PlayingSound playSound(long delay, LoadedSound sound, boolean looping, int length, float volume, float pitch, SoundEventHandler creator, Object param, GameEvent onEnd, int fadeIn, int fadeOut)
	{
		PlayingSound loop = waveStore.get().start(delay, sound, looping, length, volume, pitch, creator, param, onEnd, fadeIn, fadeOut);
		// loopIndex records the sound's position in loops so that stopSound can remove it without
		// searching.
		loop.loopIndex = loops.size();
		loops.add(loop);
		return loop;
	}

	PlayingSound playMusic(long when, Music music, boolean looping, int length, float volume, float pitch, SoundEventHandler creator, Object param, GameEvent onEnd, int fadeIn, int fadeOut)
	{
		PlayingSound loop = musicStore.get().start(music, looping, length, volume, pitch, creator, param, onEnd, fadeIn, fadeOut);
		loop.loopIndex = loops.size();
		loops.add(loop);
		return loop;
	}

	void play(PlayingSound sound)
	{
		sound.start();
		sound.loopIndex = loops.size();
		loops.add(sound);
	}

	// removes by swapping the last playing sound into the freed slot
	void stopSound(int index, boolean fireOnEnd)
	{
		PlayingSound loop = loops.get(index);
		loop.stop(this, fireOnEnd);
		if (index != loops.size() -  1)
		{
			loops.set(index, loops.get(loops.size() - 1));
			loops.get(index).loopIndex = index;
		}
		loops.remove(loops.size() - 1);
		if (loop instanceof PlayingWave)
			waveStore.free((PlayingWave)loop);
		else
			musicStore.free((PlayingMusic)loop);
	}

	public void clear()
	{
		for (int i = 0; i < loops.size(); i++)
		{
			// Only looping waves are stopped, without firing onEnd; music and one-shot waves keep
			// playing.
			if (!(loops.get(i) instanceof PlayingWave) || !loops.get(i).looping)
				continue;
			// i is stepped back because the swap in stopSound has put a sound that has not been
			// checked yet into slot i.
			stopSound(i--, false);
		}
		cutSounds.clear();
	}

	ArrayList<PlayingSound> cutSounds = new ArrayList<PlayingSound>();
	@Override
	public void update(Engine engine)
	{
		long before = now;
		now = System.currentTimeMillis();
		// The elapsed time is wall-clock milliseconds, so a long pause between updates reaches the
		// sounds as one large step.
		int elapsed = (int)(now - before);
		for (int i = 0; i < cutSounds.size(); i++)
		{
			// The stored loopIndex stays valid here because every swap in stopSound updates the
			// loopIndex of the moved sound.
			stopSound(cutSounds.get(i).loopIndex, false);
		}
		cutSounds.clear();
		for (int i = 0; i < loops.size(); i++)
		{
			// A sound whose update returns false has finished, so it is stopped with its onEnd
			// event fired; i-- rechecks the sound swapped into its slot.
			if (!loops.get(i).update(elapsed))
				stopSound(i--, true);
		}
		mixer.writeFrame();
	}

	public void suspendAll()
	{
		for (int i = 0; i < loops.size(); i++)
			loops.get(i).suspended = true;
	}

	public void resumeAll()
	{
		for (int i = 0; i < loops.size(); i++)
			loops.get(i).suspended = false;
	}

	@Override
	public void synchronize(Engine engine) {}
	@Override
	public void render(Engine engine) {}

	/**
	 * The event is given as a GameEvent ordinal; an event with no handlers yields an empty set,
	 * and each handler adds the sounds it uses.
	 */
	public Set<LoadedSound> getRequiredSounds(int event)
	{
		HashSet<LoadedSound> res = new HashSet<LoadedSound>();
		if (handlers[event] == null)
			return res;
		for (int i = 0; i < handlers[event].size(); i++)
			handlers[event].get(i).dependsOn(res);
		return res;
	}

	@Override
	public FileHandle getCacheDir()
	{
		return cacheDir;
	}
}
