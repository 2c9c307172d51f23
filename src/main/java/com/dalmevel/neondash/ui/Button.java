/*
 * A label that acts as a button: it tracks press state from gesture callbacks and reports a click
 * only on release. It draws a textured body made of two end caps, each h/2 wide, and a section
 * that repeats between them. The body is tinted by press and enabled state.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.UIInput;
import com.dalmevel.neondash.shaders.UIShader;

public class Button extends Label {

	boolean pressed = false;
	boolean enabled = true;
	float[] buf = {0, 0, 0};

	public Button(UI ui, String text) {
		this(ui, text, defaultTextSize);
	}

	public Button(UI ui, String text, float size) {
		super(ui, text, size);
		setMargin(size * 0.3f);

        // Sets the alpha of the inherited colour, which render passes to every quad it draws.
        col[3] = 0.8f;
	}

	@Override
	public void onGestureStart(UIInput.Gesture g, float x, float y) {
		pressed = true;
	}

	@Override
	public void onGestureMove(UIInput.Gesture g, float x, float y) {
		// Dragging off the button clears the highlight and dragging back restores it, so pressed
		// always matches the current pointer position.
		pressed = contains(x, y);
	}

	@Override
	public void onGestureEnd(UIInput.Gesture g, float x, float y) {
		pressed = false;
		// A click counts only if the gesture ends inside the button and the button is enabled. The
		// click event fires before onPress runs.
		if (contains(x, y) && enabled) {
			ui.main.events.fireEvent(ui.clickEvent, ui);
    		onPress();
		}
	}

	/**
	 * Hook for subclasses (the panels override it anonymously); the default does nothing.
	 */
	public void onPress() {
	}

	@Override
	public void render(UIShader shader) {
		// Skipping zero sizes also avoids dividing by h in the section's texture coordinate below.
		if (w == 0 || h == 0)
			return;

		// tint the colour by state, alpha stays untouched:
		float oldr = shader.globalColor[0];
		float oldg = shader.globalColor[1];
		float oldb = shader.globalColor[2];
		// Example: pressed and enabled scales red by 0.9, green by 0.8 and blue by 1. Disabled
		// halves each channel, so a pressed, disabled red becomes 0.45.
		shader.globalColor[0] *= (pressed ? 0.9f : 1) * (enabled ? 1 : 0.5f);
		shader.globalColor[1] *= (pressed ? 0.8f : 1) * (enabled ? 1 : 0.5f);
		shader.globalColor[2] *= (pressed ? 1 : 1) * (enabled ? 1 : 0.5f);
		shader.updateGlobalColor();
				
		// render background:
		super.render(shader);

		shader.updateUseTex(1);
		shader.updateTex(ui.main.res.buttonEdgeTex);
		// The right cap uses u from 1 to 0, so it is the left cap's texture mirrored.
		Shapes.getRect(0, 0, h*0.5f, h, 0, 0, 1, 1, col).render(shader, GL20.GL_TRIANGLE_FAN);
		Shapes.getRect(w-h*0.5f, 0, w, h, 1, 0, 0, 1, col).render(shader, GL20.GL_TRIANGLE_FAN);

		shader.updateTex(ui.main.res.buttonSectionTex);
		// The middle is w-h wide and u runs to 4*(w-h)/h, so one texture unit spans h/4. For
		// example, w=300 and h=60 give u=16 over 240 units.
		Shapes.getRect(h*0.5f, 0, w-h*0.5f, h,   0, 0, 4*(w-1*h)/h, 1, col).render(shader, GL20.GL_TRIANGLE_FAN);
		
		// restore colour:
		shader.globalColor[0] = oldr;
		shader.globalColor[1] = oldg;
		shader.globalColor[2] = oldb;
		shader.updateGlobalColor();
	}

}
