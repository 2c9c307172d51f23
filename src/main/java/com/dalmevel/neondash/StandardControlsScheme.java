/*
 * Turns three on-screen joysticks into ship inputs: the direction stick feeds thrust and aim, and
 * the second stick switches hold mode on a double tap and, held in that mode, zeroes the second
 * thrust component. The fire stick, or the second stick dragged over it, triggers primary fire.
 * getInputAim reuses the value getInputThrust last read, so thrust must be read before aim for the
 * aim to be current.
 */
package com.dalmevel.neondash;

import com.dalmevel.neondash.ui.Joystick;
import com.dalmevel.neondash.ui.UI;

//Standard touch scheme: a direction stick, a strafe/hold stick toggled by double tap, and a fire button
public class StandardControlsScheme extends TouchControlScheme 
{
	public StandardControlsScheme(final UI ui)
	{
		super(ui,"Standard", ui.main.res.standardControls, 0,0,0,0);
		
		add(dirStick = new Joystick(ui,ui.main.res.moveTex, moveCol));
		add(holdStick = new Joystick(ui,ui.main.res.strafeTex, strafeCol) {
			// lastTap moves on every tap, so a third tap within 400 ms of the second toggles
			// again.
			long lastTap = -1;
			@Override
			public void onTap(UIInput.Gesture g)
			{
				long now = System.currentTimeMillis();
				if (lastTap != -1 && now -lastTap < 400) //double click
				{
					holdMode = !holdMode;
					tex = holdMode ? ui.main.res.holdTex : ui.main.res.strafeTex;
				}
				lastTap = now;
			}
		});
		add(fireStick = new Joystick(ui,null, fire2Col));
		onConfigChange();
	}
	
	@Override
	public void updateLayout(float ray, float margin, boolean floating)
	{
		// Sticks sit inward from the corners at (0, ui.th) and (ui.tw, ui.th), scaled by ray and
		// margin; the direction stick is 1.3 times larger, searches three times as far, and is the
		// only one that may float.
		dirStick.set(2.1f*margin * ray, ui.th - 2.1f*margin * ray, 1.3f*ray, 3.f*searchFactor, floating);
		holdStick.set(ui.tw - margin * ray, ui.th - 2*margin * ray, ray, searchFactor, false);
		fx = ui.tw - 2.5f*margin * ray; fy = ui.th - margin * ray;
		fireStick.set(fx,fy, ray, searchFactor, false);
		f2x = ui.tw - 4.25f*margin * ray; f2y = ui.th - margin * ray;
	}
	
	boolean holdMode = false;
	Joystick dirStick, holdStick;

	float[] inputThrust = new float[]{0,0};
	float[] inputAim = new float[]{0,0};
	@Override
	public float[] getInputThrust() 
	{
		// Only the second component is reset; after release the first keeps its last reading.
		inputThrust[1] = 0;
		if (dirStick.pressed)
			readStick(dirStick,inputThrust);
		if (holdMode && holdStick.pressed)
			inputThrust[1] = 0;
		
		return inputThrust;
	}
	
	@Override
	public float getInputAim() 
	{
		// Aim follows the direction stick unless the second stick is held outside hold mode, in
		// which case the previous aim is returned.
		if (dirStick.pressed && (holdMode || !holdStick.pressed))
			inputAim[0] = inputThrust[0];
		return inputAim[0];
	}

	@Override
	public boolean getInputPrimaryFire() 
	{
		// buf is reused scratch space for the contains test.
		return (holdStick.pressed && fireStick.contains(holdStick.gesture,buf)) || fireStick.pressed;
	}
	
	float[] buf = new float[]{0,0};
	@Override
	public boolean getInputSecondaryFire() 
	{
		return false;
	}
}
