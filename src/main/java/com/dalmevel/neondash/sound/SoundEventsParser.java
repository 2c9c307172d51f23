/*
 * Builds the sound event table for a SoundManager from a parsed XML tree. readEvents walks each
 * "on" element and hands its "play" children, and the grouped children of its "random" and
 * "sequence" elements, to readSounds. readSounds turns each "play" tag into a PlaySound handler
 * through readLoopSound, which loads its asset once into the manager's sound or music maps. Every
 * handler ends up in the manager's per-event handler lists through addEventHandler, so the
 * manager's handler array and maps must exist before parsing starts.
 */
package com.dalmevel.neondash.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.dalmevel.neondash.GameEvent;

import games.util.Pair;

import java.util.ArrayList;

public class SoundEventsParser
{
	public static void readEvents(SoundManager sounds, XmlReader.Element root) throws Exception
	{
		for (int i = 0; i < root.getChildCount(); i++)
		{
			XmlReader.Element on = root.getChild(i);
			// Any direct child other than "on" aborts the whole parse, so handlers registered for
			// earlier elements stay in place.
			if (!on.getName().equals("on"))
				throw new Exception("Should be 'on', is '" + on.getName() + "'");
			String event = on.getAttribute("event", null);
			if (event == null)
				throw new Exception("Missing 'events' attribute");
			// One element can serve several events, for example event="JUMP, LAND" gives two
			// trimmed names that each get the same handler objects.
			String[] events = event.split(",");
			int j;
			for (j = 0; j < events.length; j++)
				events[j] = events[j].trim();
			// Plain "play" children are registered before any random or sequence group, so on an
			// event they run first, in document order.
			ArrayList<SoundEventHandler> playsAndLoops = readSounds(sounds, on);
			for (j = 0; j < playsAndLoops.size(); j++)
			{
				for (int k = 0; k < events.length; k++)
					addEventHandler(sounds, events[k], playsAndLoops.get(j));
			}
			// All "random" children of one "on" element go into a single RandomHandler, with each
			// child's play list added as one list; "sequence" children work the same way.
			SoundEventHandler.RandomHandler random = null;
			SoundEventHandler.SequentialHandler sequence = null;
			for (j = 0; j < on.getChildCount(); j++)
			{
				XmlReader.Element child = on.getChild(j);
				if (child.getName().equals("random"))
				{
					if (random == null)
						random = new SoundEventHandler.RandomHandler();
					random.addHandlerList(readSounds(sounds, child));
				}
				else if (child.getName().equals("sequence"))
				{
					if (sequence == null)
						sequence = new SoundEventHandler.SequentialHandler();
					sequence.addHandlerList(readSounds(sounds, child));
				}
			}
			if (random != null)
				for (j = 0; j < events.length; j++)
					addEventHandler(sounds, events[j], random);
			if (sequence != null)
				for (j = 0; j < events.length; j++)
					addEventHandler(sounds, events[j], sequence);
		}
	}

	/**
	 * Only "play" children are read; other child names are skipped here without error.
	 */
	static ArrayList<SoundEventHandler> readSounds(SoundManager sounds, XmlReader.Element parent) throws Exception
	{
		ArrayList<SoundEventHandler> playsAndLoops = new ArrayList<SoundEventHandler>();
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			XmlReader.Element child = parent.getChild(i);
			if (child.getName().equals("play"))
			{
				Pair<SoundEventHandler, String[]> loopSound = readLoopSound(sounds, child);
				playsAndLoops.add(loopSound.first);
				// The stop handlers for a loop's "until" events are registered now, before the
				// loop's own play handler is added by the caller.
				if (loopSound.second != null)
					addLoopStops(sounds, loopSound.second, loopSound.first);
			}
		}
		return playsAndLoops;
	}

	static void addLoopStops(SoundManager sounds, String[] events, SoundEventHandler loop) throws Exception
	{
		for (int i = 0; i < events.length; i++)
			addEventHandler(sounds, events[i], new SoundEventHandler.StopLoop(loop));
	}

	static void addEventHandler(SoundManager sounds, String event, SoundEventHandler handler) throws Exception
	{
		// The event name is resolved by enum name to its ordinal, which indexes the manager's
		// handler array.
		Integer eventId = GameEvent.valueOf(event).ordinal();
		if (eventId == null)
			throw new Exception("Unknown event '" + event + "'");
		ArrayList<SoundEventHandler> handlers;
		// Handler lists are created lazily, so events with no sounds keep a null slot.
		if ((handlers = sounds.handlers[eventId.intValue()]) == null)
			sounds.handlers[eventId.intValue()] = handlers = new ArrayList<SoundEventHandler>();
		handlers.add(handler);
	}

	static LoadedSound getSound(SoundManager sounds, String asset) throws Exception
	{
		// Assets are cached by their name without the "sounds/" prefix, so two tags naming the
		// same file share one LoadedSound.
		LoadedSound sound = sounds.sounds.get(asset);
		if (sound == null)
		{
			String name = "sounds/" + asset;
			FileHandle file = Gdx.files.internal(name);
			if (!file.exists())
				throw new Exception("Unknown sound '" + asset + "'");
			sound = new LoadedSound(name, -1, sounds);
			sounds.sounds.put(asset, sound);
		}
		return sound;
	}

	static Music getMusic(SoundManager sounds, String asset) throws Exception
	{
		Music music = sounds.musics.get(asset);
		if (music == null)
		{
			FileHandle file = Gdx.files.internal("sounds/" + asset);
			if (!file.exists())
				throw new Exception("Unknown sound '" + asset + "'");
			music = Gdx.audio.newMusic(file);
			sounds.musics.put(asset, music);
		}
		return music;
	}

	static Pair<SoundEventHandler, String[]> readLoopSound(SoundManager sounds, XmlReader.Element loop) throws Exception
	{
		String asset = loop.getAttribute("asset", null);
		if (asset == null)
			throw new Exception("Missing 'asset' attribute in 'play' tag");
		String delay = loop.getAttribute("delay", null);
		String volume = loop.getAttribute("volume", null);
		String pitch = loop.getAttribute("pitch", null);
		String fadeIn = loop.getAttribute("fadeIn", null);
		String fadeOut = loop.getAttribute("fadeOut", null);
		String slength = loop.getAttribute("length", null);
		String sloop = loop.getAttribute("loop", null);
		boolean loops;
		// Only the exact value "yes" makes a sound loop; any other value or no attribute means it
		// plays once.
		if (sloop != null && sloop.equals("yes"))
			loops = true;
		else
			loops = false;
		String until = loop.getAttribute("until", null);
		String[] untils = null;
		if (until != null)
		{
			// Each name in "until" later gets a StopLoop handler for this sound.
			untils = until.split(",");
			for (int i = 0; i < untils.length; i++)
				untils[i] = untils[i].trim();
		}
		String onEnd = loop.getAttribute("onEnd", null);
		boolean isMusic;
		// mp3 assets with "music" in their name are streamed as Music, everything else is a loaded sound
		if (asset.endsWith("mp3") && asset.toLowerCase().contains("music"))
			isMusic = true;
		else
			isMusic = false;
		LoadedSound sound = !isMusic ? getSound(sounds, asset) : null;
		Music music = isMusic ? getMusic(sounds, asset) : null;
		// Without a "length" attribute, length is -1, which is passed on as (int)(1000 * -1) =
		// -1000.
		final float length;
		if (slength != null)
			length = Float.parseFloat(slength);
		else
			length = -1;
		// Times in the XML are seconds and become milliseconds, for example delay="0.25" gives
		// 250; volume defaults to 0.5, pitch to 1, and delay and fades to 0.
		return new Pair<SoundEventHandler, String[]>(new SoundEventHandler.PlaySound(sound, music, loops,
								(int)(1000*length),
								delay == null ? 0 : (int)(1000*Float.parseFloat(delay)),
								volume == null ? 0.5f : Float.parseFloat(volume),
								pitch == null ? 1 : Float.parseFloat(pitch),
								onEnd == null ? null : GameEvent.valueOf(onEnd),
								fadeIn == null ? 0 : (int)(1000*Float.parseFloat(fadeIn)),
								fadeOut == null ? 0 : (int)(1000*Float.parseFloat(fadeOut))), untils);
	}
}
