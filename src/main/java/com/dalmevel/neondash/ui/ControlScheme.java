/*
 * An abstract, transparent, full-screen panel that turns raw input from subclasses into smoothed
 * control values. Each update reads the thrust angle and length, the aim angle and the fire
 * buttons through the abstract getters. It then moves the stored angles a fixed fraction toward
 * the inputs and derives unit aim vectors and a thrust vector clamped to length 1. readStick helps
 * subclasses turn a Joystick into angle and length.
 */
package com.dalmevel.neondash.ui;

import games.engine.render.Texture;

public abstract class ControlScheme extends Panel {

	public float aimAng = 0, aimx = 0, aimy = 0;
	public float thrust = 0, thrustLength = 0, thrustAng = 0, thrustx = 0, thrusty = 0;
	public boolean primaryFire = false, secondaryFire = false;
	/**
	 * The fraction of the remaining angular difference covered in each update.
	 */
	float attractAmount = 0.25f;
	
	public Texture image;
	public String name;
	
	public ControlScheme(UI ui, String name, Texture image) {
		super(ui);
		this.w = ui.desktop.w;
		this.h = ui.desktop.h;
		this.backCol[3] = 0;

		this.image = image;
		this.name = name;
	}

	@Override
	public Component componentAt(float x, float y) {
		Component comp = super.componentAt(x, y);
		// Empty space is reported as no hit instead of the scheme panel itself; only children can
		// be hit.
		return (comp == this ? null : comp);
	}
	
	public void setActive(boolean active) {
	}

	public void addOptions(Panel panel) {
	}
	
	public void onConfigChange() {
	}
	
	@Override
	public void update() {
		super.update();
		
		float[] inputThrust = getInputThrust();
		float inputAim = getInputAim();

		{	thrustAng = attractAng(thrustAng, inputThrust[0]);
			thrustLength = inputThrust[1];
			// thrustLength keeps the raw length, while thrust caps it at 1 for the vector.
			thrust = Math.min(thrustLength, 1);
			thrustx = thrust * (float)Math.cos(thrustAng);
			thrusty = thrust * (float)Math.sin(thrustAng);
		}
		
		{	aimAng = attractAng(aimAng, inputAim);
			aimx = (float)Math.cos(aimAng);
			aimy = (float)Math.sin(aimAng);
		}
		
		primaryFire = getInputPrimaryFire();
		secondaryFire = getInputSecondaryFire();
	}
	
	protected void readStick(Joystick stick, float[] angleAndLength) {
		float length = (float)Math.sqrt(stick.stickx*stick.stickx + stick.sticky*stick.sticky);
		// acos gives 0..π, and the sign of sticky extends it to -π..π. For example, stick (0,-1)
		// gives -π/2. Tiny deflections keep the previous angle, but length is still written.
		if (length > 0.001) // don't update the direction if the stick deflection is too small
			angleAndLength[0] = (stick.sticky < 0 ? -1 : 1) * (float)Math.acos(stick.stickx/length);
		angleAndLength[1] = length;
	}
	
	float attractAng(float from, float to) {
		float dang = to - from;
		// Wraps the difference so the turn takes the short way. Example: from 3.0 to -3.0,
		// dang=-6.0 wraps to about 0.283, and the result is about 3.071. The angle itself is never
		// normalised, so it can leave -π..π.
		if (dang > Math.PI) dang = (float) ((dang + Math.PI) % (2*Math.PI) - Math.PI);
		else if (dang < -Math.PI) dang = -(float) ((-dang + Math.PI) % (2*Math.PI) - Math.PI);
		
		return attractAmount * dang + from;
	}
	
	public abstract float[] getInputThrust();
	public abstract float getInputAim();
	public abstract boolean getInputPrimaryFire();
	public abstract boolean getInputSecondaryFire();

}
