/*
 * Builds the main menu: a title image and Play, Options and Exit buttons stacked in a left-aligned
 * vertical panel, centred inside this full-width panel. Pressing Play resumes the game when the
 * menu is set up as a pause screen. Otherwise it opens difficulty selection for a new game, or the
 * resume-or-new panel for an existing one. Each update pulses the title's alpha, and the
 * background is drawn before the children so they appear over it.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.Gdx;
import com.dalmevel.neondash.GameUtils;
import com.dalmevel.neondash.shaders.UIShader;

/**
 * The main menu panel
 *
 */
public class MenuPanel extends CentralHorizontalFlowPanel {
	boolean setupForPause = false;

	LayoutPanel content;
	Image title;
	CentralHorizontalFlowPanel playPanel;
	Button play;

	int cntLim = 180, cnt = 0;
	float[] hi = { 0, 1.5f, 0, 1.5f }, lo = { 1, 0, 1, 1 };

	public MenuPanel(final UI ui) {
		super(ui, ui.th);

		backCol[3] = 0;
		content = new LeftVerticalFlowPanel(ui);

		title = new Image(ui, ui.main.res.titleTex, 1050f, 300f);
		title.backCol[3] = 0.7f;
		content.add(title);

		playPanel = new CentralHorizontalFlowPanel(ui);
		content.add(play = new Button(ui, " Play ", sizeHuge) {
			public void onPress() {
				// Resuming skips both sub-panels and only asks the system to play; a fresh game
				// goes to difficulty selection.
				if (setupForPause)
					ui.main.system.requestPlay = true;
				else if (ui.main.system.gameState.isNewGame())
					ui.desktop.addCenter(ui.difficulty);
				else
					ui.desktop.addCenter(ui.play);
			}
		});

		content.add(new Label(ui, " ", sizeTiny));
		content.add(new Button(ui, " Options ", sizeHuge) {
			public void onPress() {
				// A non-null parent means the options panel is already shown, so it is not added
				// twice.
				if (ui.config.parent == null)
					ui.desktop.addCenter(ui.config);
			}
		});

		content.add(new Label(ui, " ", sizeTiny));
		content.add(new Button(ui, " Exit ", sizeHuge) {
			public void onPress() {
				Gdx.app.exit();
			}
		});

		add(content);
		w = ui.tw;
	}

	public void setupForPause(boolean set) {
		// The label and layout are redone only on a real change, and inner panels go first because
		// the button text changes their size.
		if (set != setupForPause) {
			setupForPause = set;
			if (setupForPause)
				play.setText(" Resume ");
			else
				play.setText(" Play ");
			playPanel.redoLayout();
			content.redoLayout();
			redoLayout();
		}
	}

	public void update() {
		// f runs from 0 to 1 every 90 frames, so the alpha swings between 1.0 and 1.5. For
		// example, frame 0 gives 1.5 and frame 45 gives t = -1 and 1.0, overriding the 0.7 set in
		// the constructor.
		float f = (ui.frameCnt % 90) / 90f;
		float t = (float) Math.cos(f * Math.PI * 2);
		title.backCol[3] = 1.25f + 0.25f * t;
		super.update();
	}

	public void redoLayout() {
		super.redoLayout();
		// The flow layout recomputes w, so the full width is restored afterwards to keep the menu
		// spanning the screen.
		w = ui.tw;
	}

	/**
	 * Escape on the main menu quits the application.
	 */
	public void escape() {
		Gdx.app.exit();
	}

	public void renderChildren(UIShader shader) {
		GameUtils.renderBack(ui.main, ui.main.res.back2, true, 0, 0, 1, lo, hi,
				ralpha * 0.7f, 0.25f, 0.33f);
		super.renderChildren(shader);
	}
}
