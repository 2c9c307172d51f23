/*
 * On-screen joystick layout settings overlay with size and margin sliders and a floating checkbox.
 * The static fields hold the live values that other code can read. The constructor reloads them
 * from the "neondash" preferences, and each widget writes its static directly. Back, and escape
 * through it, notifies the control scheme, saves all three values and removes the panel. Each
 * render first draws three coloured preview circles sized from the current values, then the
 * widgets.
 */
package com.dalmevel.neondash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.ui.Button;
import com.dalmevel.neondash.ui.CentralHorizontalFlowPanel;
import com.dalmevel.neondash.ui.CentralVerticalFlowPanel;
import com.dalmevel.neondash.ui.Checkbox;
import com.dalmevel.neondash.ui.Label;
import com.dalmevel.neondash.ui.Panel;
import com.dalmevel.neondash.ui.Slider;
import com.dalmevel.neondash.ui.UI;

public class ControlsLayoutPanel extends CentralHorizontalFlowPanel {
	
	/**
	 * These defaults apply only when no saved preference exists; each construction overwrites them
	 * from storage.
	 */
	public static float joystickSize = 0.5f;
	public static float joystickMargin = 1.5f;
	public static boolean joystickFloating = true;
	
	/**
	 * Preview radius before scaling: joystickSize 0.5 gives a radius of 50.
	 */
	float baseRay = 100.0f;
	CentralVerticalFlowPanel content;
	Slider size, margin;
	Checkbox floating;
	Button back;
	float dx, dy, dr; // rendering dynamic/floating layout
	float hx, hy, hr; // rendering hold stick layout
	float fx, fy, fr; // rendering fixed layout
	
	public ControlsLayoutPanel(UI ui) {
		super(ui, ui.th);
		Preferences prefs = Gdx.app.getPreferences("neondash");
		joystickSize = prefs.getFloat("jsize", joystickSize);
		joystickMargin = prefs.getFloat("jmargin", joystickMargin);
		joystickFloating = prefs.getBoolean("jfloating", joystickFloating);
		
		backCol[3] = 0.8f; // not so opaque
		
		content = new CentralVerticalFlowPanel(ui, ui.tw) ;
		content.add(new Label(ui, "Layout", sizeHuge));
		content.add(new Label(ui, " ", sizeBig));
		
		CentralHorizontalFlowPanel panel = new CentralHorizontalFlowPanel(ui);
		panel.add(new Label(ui, "Size   ", sizeBig));
		panel.add(makeSliderPanel(size = new Slider(ui, ui.tw*0.5f, sizeBig) {
			@Override
			public void onSlide(float val) {
				// Maps slider 0..1 to size 0.25..0.75; size.val below is the inverse, so size 0.5 puts
				// the slider at 0.5.
				joystickSize = 0.25f + 0.5f * val;
			}
		}));
		size.val = 2 * (joystickSize - 0.25f);
		content.add(panel);
		content.add(new Label(ui, " ", sizeBig));
		
		CentralHorizontalFlowPanel panel2 = new CentralHorizontalFlowPanel(ui);
		panel2.add(new Label(ui, "Margin   ", sizeBig));
		panel2.add(makeSliderPanel(margin = new Slider(ui, ui.tw*0.5f, sizeBig) {
			@Override
			public void onSlide(float val) {
				// Maps slider 0..1 onto margin 1.2..1.8.
				joystickMargin = 1.2f + 0.6f * val;
			}
		}));
		// Inverse of the mapping above: the default margin 1.5 puts the slider at 0.5.
		margin.val = (joystickMargin - 1.2f)/0.6f ;
		content.add(panel2);
		content.add(new Label(ui, " ", sizeBig));
		
		content.add(floating = new Checkbox(ui, "Floating joystick", sizeBig) {
			@Override
			public void onToggle(boolean newVal) {
				joystickFloating = newVal;
			}
		});
		// Initialised from the loaded value so the box matches the stored setting.
		floating.checked = joystickFloating;
		content.add(new Label(ui, " ", sizeBig));

		CentralHorizontalFlowPanel buttons = new CentralHorizontalFlowPanel(ui);
		buttons.add(back = new Button(ui, " Back ", sizeHuge) {
			@Override
			public void onPress() {
				// Called before saving; the statics already hold the new values, so the scheme
				// sees them right away.
				ui.controlScheme.onConfigChange();
				Preferences prefs = Gdx.app.getPreferences("neondash");
				prefs.putFloat("jsize", joystickSize);
				prefs.putFloat("jmargin", joystickMargin);
				prefs.putBoolean("jfloating", joystickFloating);
				// Writes the three values to storage so the next construction reloads them.
				prefs.flush();
				ui.desktop.remove(ControlsLayoutPanel.this);
			}
		});
		
		content.add(buttons);
		add(content);
	}
	
	private Panel makeSliderPanel(Slider slider) {
		CentralHorizontalFlowPanel result = new CentralHorizontalFlowPanel(ui);
		result.add(new Label(ui, "min  ", sizeNormal));
		result.add(slider);
		result.add(new Label(ui, "  max", sizeNormal));
		return result;
	}
	
	
	@Override
	public void escape() {
		// Escape goes through Back, so leaving the panel either way saves the settings.
		back.onPress();
	}
	
	@Override
	protected void renderChildren(UIShader shader) {
		
		// Recomputed every frame from the statics, so the previews follow the sliders live.
		updateLayout(baseRay*joystickSize, joystickMargin);
		
		shader.updateUseTex(1);
		// The circle texture on these quads makes each rectangle appear as a circle.
		shader.updateTex(ui.main.res.circleTex);
		
		// Preview circles drawn under the child widgets: green floating, blue hold, red fixed.
		Shapes.getRect(dx - dr, dy - dr, dx + dr, dy + dr, 0.7f, 1.0f, 0.7f, 0.8f).render(shader, GL20.GL_TRIANGLE_FAN);
		Shapes.getRect(hx - hr, hy - hr, hx + hr, hy + hr, 0.7f, 0.7f, 1.0f, 0.8f).render(shader, GL20.GL_TRIANGLE_FAN);
		Shapes.getRect(fx - fr, fy - fr, fx + fr, fy + fr, 1.0f, 0.7f, 0.7f, 0.8f).render(shader, GL20.GL_TRIANGLE_FAN);

		// Children are drawn after the circles, so the widgets sit on top of the previews.
		super.renderChildren(shader);
		
	}
	
	/**
	 * Positions scale with ray*margin, measured from the bottom-left for the floating stick and
	 * bottom-right for the others.
	 */
	private void updateLayout(float ray, float margin) {
		// With size 0.5 and margin 1.5 the ray is 50, so dx = 157.5, dy = th − 157.5 and dr = 65.
		dx = 2.1f * margin * ray;
		dy = ui.th - 2.10f * margin * ray;
		dr = ray * 1.3f;
		
		// Same example: hx = tw − 75, hy = th − 150, hr = 50.
		hx = ui.tw - ray * margin;
		hy = ui.th - 2 * ray * margin;
		hr = ray;
		
		// Same example: fx = tw − 187.5, fy = th − 75, fr = 50.
		fx = ui.tw - 2.5f * margin * ray;
		fy = ui.th - ray * margin;
		fr = ray;
	}
	
}
