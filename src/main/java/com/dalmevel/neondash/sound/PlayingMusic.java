/*
 * Drives a libGDX Music stream as a PlayingSound: its volume follows the fade and controller
 * values, pitch and pan are not applied, and update always returns true, so it ends only through
 * the length countdown or a finished fade-out.
 */
package com.dalmevel.neondash.sound;

import com.badlogic.gdx.audio.Music;
import com.dalmevel.neondash.GameEvent;

public class PlayingMusic extends PlayingSound implements Music.OnCompletionListener {
	Music music;
	float currentVolume = 0;

	PlayingSound start(Music music, boolean shouldLoop, int length, float volume, float pitch, SoundEventHandler creator, Object param, GameEvent onEnd, int fadeIn, int fadeOut) {
		this.music = music;
		super.start(true, shouldLoop, length, volume, pitch, creator, param, onEnd, fadeIn, fadeOut);
		return this;
	}

	@Override
	protected void start(float volume, float fade, float pitch, float pan) {
		music.setLooping(looping);
		// A non-looping track with negative length has no countdown, so reaching its natural end
		// starts a fade-out instead, and that fade-out ends the track once fade reaches 0.
		if (!looping && length < 0) music.setOnCompletionListener(this);
		music.setVolume(volume * fade * sounds.generalVolume);
		currentVolume = volume * fade * sounds.generalVolume;
		music.play();
	}

	@Override
	protected boolean update(float volume, float pitch, float pan) {
		if (currentVolume != sounds.generalVolume * volume) {
			music.setVolume(sounds.generalVolume * volume);
			currentVolume = sounds.generalVolume * volume;
		}
		return true;
	}

	@Override
	protected void stop() {
		music.stop();
		music.setOnCompletionListener(null);
	}
	
	public PlayingMusic(SoundManager sounds) {
		super(sounds);
	}

	@Override
	public void onCompletion(Music music) {
		this.fadingOut = true;
	}
}
