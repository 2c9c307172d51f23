/*
 * A horizontal slider whose value is the touch x divided by the width. Each gesture start or move
 * stores the value in val and passes it to the onSlide hook. Ending a gesture fires the UI click
 * sound event. Render draws a centre line and a 10-unit-wide handle at val*w, both in col.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.UIInput;
import com.dalmevel.neondash.shaders.UIShader;

public class Slider extends Component {
	
	public float val = 0.5f;
	public float[] col = {1, 1, 1, 1};
	
	boolean pressed = false;
	
	public Slider(UI ui, float w, float h) {
		super(ui);
		this.w = w;
		this.h = h;
	}
	
	@Override
	public void onGestureStart(UIInput.Gesture g, float x, float y) {
		pressed = true;
		val = x/w;
		onSlide(val);
	}
	
	@Override
	public void onGestureMove(UIInput.Gesture g, float x, float y) {
		// Clamped to 0..1 so that dragging past either end pins the handle. For example x = 1.2*w
		// gives 1.
		val = Math.max(0, Math.min(1, x/w));
		onSlide(val);
	}
	
	@Override
	public void onGestureEnd(UIInput.Gesture g, float x, float y) {
		ui.main.events.fireEvent(ui.clickEvent, ui);
		pressed = false;
	}
	
	/**
	 * Does nothing by default; subclasses override it to react to value changes.
	 */
	public void onSlide(float val) {}
	
	@Override
	public void render(UIShader shader) {
		super.render(shader);
		shader.updateUseTex(0);
		Shapes.getLine(0, h*0.5f, w, h*0.5f, col, false).render(shader, GL20.GL_LINES);
		Shapes.getRect(val*w-5, 0, val*w+5, h, col, col[3]).render(shader, GL20.GL_TRIANGLE_FAN);
	}
	
}
