/*
 * Gamepad-style touch scheme: a left stick sets thrust, a right stick sets aim, and held volume
 * keys fire. MainActivity turns those keys into UIInput flags.
 */
package com.dalmevel.neondash;

import com.dalmevel.neondash.ui.Joystick;
import com.dalmevel.neondash.ui.UI;

public class PadControlsScheme extends TouchControlScheme{
	static float ray = 70;
	static float margin = 1.5f;
	static float searchFactor = 1.75f;
	
	
	Joystick dirStick, holdStick;
	
	float[] inputThrust = new float[]{0,0};
	float[] inputAim = new float[]{0,0};
	
	float[] buf = new float[]{0,0};
	
	float sfx, sfy;
	
	public PadControlsScheme(UI ui){
		super(ui, "Gamepad", ui.main.res.padControls, 0, 0, 0, 0);
		sfx = ui.tw - margin*1.5f*ray;
		sfy = ui.th - margin*3f*ray;
		
		add(dirStick = new Joystick(ui, ui.main.res.moveTex, moveCol));
		add(holdStick = new Joystick(ui, ui.main.res.strafeTex, strafeCol));

		onConfigChange();
	}
	
	/**
	 * Each stick sits margin*2.1*ray in from its bottom corner; with ray 70 and margin 1.5 that is
	 * 220.5 units.
	 */
	@Override public void updateLayout(float ray, float margin, boolean floating){
		dirStick.set(margin*2.1f*ray, ui.th - margin*2.1f*ray, ray*1.3f, 3*searchFactor, floating);
		holdStick.set(ui.tw - margin*2.1f*ray, ui.th - margin*2.1f*ray, ray*1.3f, 1*searchFactor, false);
	}
	
	@Override public float[] getInputThrust(){
		// Only the y component is cleared on each call; the array is refilled only while the stick
		// is pressed.
		inputThrust[1] = 0;
		if(dirStick.pressed){
			readStick(dirStick, inputThrust);
		}
		return inputThrust;
	}
	
	@Override public float getInputAim(){
		// Aim is not cleared on release, so the last value read is returned until the stick is
		// pressed again.
		if(holdStick.pressed){
			readStick(holdStick, inputAim);
		}
		return inputAim[0];
	}
	
	@Override public boolean getInputPrimaryFire(){
		return (UIInput.volDownPressed || UIInput.volUpPressed);
	}

	@Override public boolean getInputSecondaryFire(){
		return primary()==null && (UIInput.volDownPressed || UIInput.volUpPressed);
	}
}
