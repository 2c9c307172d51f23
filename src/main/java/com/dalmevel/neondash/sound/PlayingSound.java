/*
 * Holds the state shared by playing waves and music. start resets this state and calls the
 * subclass start. update takes the elapsed time, advances the fades, refreshes controller values
 * and counts length down, then returns false once the sound should end. After that, stop calls the
 * subclass stop and may fire onEnd.
 */
package com.dalmevel.neondash.sound;

import com.dalmevel.neondash.GameEvent;

public abstract class PlayingSound {
	public final SoundManager sounds;
	
	boolean updateController;
	boolean looping;
	Object param;
	SoundEventHandler creator;
	SoundManager.SoundController controller;
	
	int loopIndex = -1;
	int instanceIndex = -1;
	float volume;
	float pitch;
	int length;
	int fadeIn;
	int fadeOut;
	boolean fadingIn;
	boolean fadingOut;
	float fade;
	float cvolume;
	float cpitch;
	float cpan;
	GameEvent onEnd;
	
	boolean suspended = false; 
	
	public PlayingSound(SoundManager sounds) {
		this.sounds = sounds;
	}
	
	PlayingSound start(boolean updateController, boolean shouldLoop, int length, float volume, float pitch, SoundEventHandler creator, Object param, GameEvent onEnd, int fadeIn, int fadeOut) {
		this.updateController = updateController;
		this.volume = volume;
		this.pitch = pitch;
		this.creator = creator;
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
		this.fade = fadeIn > 0 ? 0 : 1;
		this.fadingIn = fadeIn > 0;
		this.fadingOut = false;
		this.param = param;
		this.onEnd = onEnd;
		// A param that implements SoundController also drives volume, pitch and pan; otherwise
		// they stay at 1, 1 and 0.
		this.controller = param != null && param instanceof SoundManager.SoundController ? (SoundManager.SoundController)param : null;
		this.looping = shouldLoop;
		this.length = length;
		this.loopIndex = -1;
		this.suspended = false;
		start();
		return this;
	}

	PlayingSound start() {
		updateController();
		start(volume * cvolume, fade, pitch * cpitch, cpan);
		return this;
	}

	private void updateController() {
		if (controller != null) {
			cvolume = controller.controlVolume();
			cpitch = controller.controlPitch();
			cpan = controller.controlPan();
		}
		else {
			cvolume = 1;
			cpitch = 1;
			cpan = 0;
		}
	}
	
	boolean update(int elapsed) {		
		if (fadingIn) {
			// fade rises by elapsed / fadeIn on each call; with fadeIn 500 and elapsed 33 it gains
			// 0.066 per call and is clamped to 1 on the 16th call.
			fade += elapsed * 1f / fadeIn;
			if (fade > 1) {
				fade = 1;
				fadingIn = false;
			}
		}
		if (fadingOut) {
			if (fadeOut > 0) {
				fade = Math.max(0, fade - elapsed * 1f / fadeOut);
			}
			else {
				fade = 0;
			}
		}
		
		// update sound
		if (updateController) {
			updateController();
		}
		if (!update(volume * cvolume * fade, pitch * cpitch, cpan)) {
			length = 0;
		}

		// check length to begin fadeout or expire
		if (length > 0) {
			length = Math.max(0, length - elapsed);
			if (length <= fadeOut) {
				fadingIn = false;
				fadingOut = true;
			}
		}
		
		// check for end of sound
		return !(length == 0 || (fadingOut && !(fade > 0)));
	}
	
	void stop(SoundManager sounds, boolean willFireOnEnd) {
		stop();
		if (onEnd != null && willFireOnEnd)
			sounds.main.events.fireEvent(onEnd, param);
	}
	
	protected abstract void start(float volume, float fade, float pitch, float pan);
	protected abstract boolean update(float volume, float pitch, float pan);
	protected abstract void stop();
}
