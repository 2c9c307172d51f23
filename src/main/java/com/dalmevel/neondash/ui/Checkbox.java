/*
 * A label preceded by a square box that toggles on a completed tap inside it. It fires the click
 * event and the onToggle hook, and draws the box outline, a fill and the text.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.UIInput;
import com.dalmevel.neondash.shaders.UIShader;

import games.engine.render.FontRenderer;

public class Checkbox extends Label {

	public boolean checked = false;
	public boolean pressed = false;

	public Checkbox(UI ui, String text, float size) {
		super(ui, text, size);
		// Widens the label by 1.5h: the box takes h and the gap takes h/2, which matches the text
		// offset in render.
		w += h * 1.5f;
	}

	public Checkbox(UI ui, String text) {
		this(ui, text, defaultTextSize);
	}

	@Override
	public void onGestureStart(UIInput.Gesture g, float x, float y) {
		pressed = true;
	}

	@Override
	public void onGestureMove(UIInput.Gesture g, float x, float y) {
		pressed = contains(x, y);
	}

	@Override
	public void onGestureEnd(UIInput.Gesture g, float x, float y) {
		pressed = false;
		// Unlike Button, there is no enabled flag; any release inside the component toggles it.
		if (contains(x, y)) {
			ui.main.events.fireEvent(ui.clickEvent, ui);
			checked = !checked;
			// onToggle receives the new state, after checked has already been flipped.
			onToggle(checked);
		}
	}
	
	public void onToggle(boolean checked) {
		
	}
	
	@Override
	public void render(UIShader shader) {
		if (rbackCol[3] >= 0.01f) {
			shader.updateUseTex(0);
			Shapes.getRect(0, 0, rw, rh, rbackCol, rbackCol[3]).render(shader, GL20.GL_TRIANGLE_FAN);
		}

		FontRenderer.setFont(font);
		// Uses the synchronized size rh, so the box and the text offset follow the last
		// synchronize and not the live h.
		FontRenderer.draw(text, rh*1.5f, 0, size, col);
		
		shader.updateUseTex(0);
		Gdx.gl20.glLineWidth(2);
		Shapes.getRect(0, 0, rh, rh, col, col[3]).render(shader, GL20.GL_LINE_LOOP);
		// While pressed, the fill is drawn at a quarter alpha as a preview; this overrides a
		// checked box's full fill until release.
		if (checked || pressed)
			Shapes.getRect(0, 0, rh, rh, col, pressed ? col[3]*0.25f : col[3]).render(shader, GL20.GL_TRIANGLE_FAN);
	}

}
