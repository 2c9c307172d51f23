/*
 * Base for touch layouts with up to two fire sticks that follow the player's equipped primary and
 * secondary items. Before the base update runs, a stick whose item is missing is parked at x =
 * ui.tw * 2, and a secondary stick without a primary takes the primary position. render copies
 * each item's image onto its stick every frame. onConfigChange passes ControlsLayoutPanel's
 * joystick size, margin and floating settings to updateLayout, which does nothing here.
 */
package com.dalmevel.neondash;

import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.ui.ControlScheme;
import com.dalmevel.neondash.ui.Joystick;
import com.dalmevel.neondash.ui.UI;
import com.dalmevel.neondash.world.GameObject;
import com.dalmevel.neondash.world.Player;

import games.engine.render.Texture;

public abstract class TouchControlScheme extends ControlScheme
{
	static float baseRay = 100;
	static float searchFactor = 1.75f;
	static float[] 
		moveCol = { 0.7f, 1.0f, 0.7f, 0.8f },
		fireCol = { 1.0f, 0.7f, 0.7f, 0.8f },
		fire2Col = { 1.0f, 1.0f, 1.0f, 0.8f },
		strafeCol = { 0.7f, 0.7f, 1.0f, 0.8f },
		holdCol = { 1.0f, 1.0f, 0.7f, 0.8f };

	Joystick fireStick, fire2Stick;
	float fx, fy, f2x, f2y;

	public TouchControlScheme(UI ui, String name, Texture image, float fx, float fy, float f2x, float f2y)
	{
		super(ui, name, image);
		this.fx = fx;
		this.fy = fy;
		this.f2x = f2x;
		this.f2y = f2y;
	}
	
	@Override
	public void update()
	{
		boolean hasPrimary = primary() != null;
		boolean hasSecondary = secondary() != null;

		if (fireStick != null) {
			if (hasPrimary)
				fireStick.setPos(fx, fy);
			else
				fireStick.setPos(ui.tw * 2, fy);
		}

		if (fire2Stick != null) {
			// When there is no primary stick or no primary item, the secondary stick moves to (fx,
			// fy) so a lone secondary sits in the main fire slot.
			if (hasSecondary)
				if (fireStick != null && hasPrimary)
					fire2Stick.setPos(f2x, f2y);
				else
					fire2Stick.setPos(fx, fy);
			else
				fire2Stick.setPos(ui.tw * 2, f2y);
		}
		super.update();
	}
	
	public void updateLayout(float radius, float margin, boolean floating)
	{}
	
	@Override
	public void onConfigChange()
	{
		// The radius scales baseRay by the panel setting; for example joystickSize 1.5 gives 100 *
		// 1.5 = 150.
		updateLayout(baseRay * ControlsLayoutPanel.joystickSize, ControlsLayoutPanel.joystickMargin, ControlsLayoutPanel.joystickFloating);
	}

	/**
	 * Returns null when the world has no player as well as when the player has no primary item.
	 */
	GameObject<?> primary()
	{
		Player player = ui.main.world.player;
		return player == null ? null : player.primary;
	}

	GameObject<?> secondary()
	{
		Player player = ui.main.world.player;
		return player == null ? null : player.secondary;
	}

	@Override
	public void render(UIShader shader)
	{
		if (fireStick != null) {
			GameObject<?> primary = primary();
			// A stick gets a null texture whenever its item is absent, so a removed item leaves no
			// stale image behind.
			fireStick.tex = primary != null ? primary.resources.image.value : null;
		}

		if (fire2Stick != null) {
			GameObject<?> secondary = secondary();
			fire2Stick.tex = secondary != null ? secondary.resources.image.value : null;
		}
		super.render(shader);
	}
}
