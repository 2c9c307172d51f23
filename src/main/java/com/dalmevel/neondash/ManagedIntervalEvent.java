/*
 * Sound controller that supplies a fixed volume, pitch and pan to the sound system. trigger fires
 * the start event through the EventManager with the controller passed to it, synchronize resets
 * the first flag, and update does nothing.
 */
package com.dalmevel.neondash;

import com.dalmevel.neondash.sound.SoundManager;

public class ManagedIntervalEvent implements SoundManager.SoundController{
	GameEvent start;
	GameEvent stop;
	
	boolean isTriggered = false;
	boolean wasTriggered = false;
	boolean first = true;
	
	float volume = 1;
	float pitch = 1;
	float pan = 0;
	
	EventManager events;
	
	ManagedIntervalEvent(EventManager events, GameEvent start, GameEvent stop){
		this.events = events;
		this.start = start;
		this.stop = stop;
	}
	
	
	public void update(){
	}
	
	public void synchronize(){
		first = true;
	}
	
	public void trigger(SoundManager.SoundController controller){
		events.fireEvent(start, controller);
	}
	
	@Override public float controlVolume() { return volume; }
	@Override public float controlPitch() { return pitch; }
	@Override public float controlPan() { return pan; }
}
