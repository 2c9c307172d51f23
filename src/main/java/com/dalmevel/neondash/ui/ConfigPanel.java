/*
 * Builds the options screen: a title, a column of labels beside a column of sliders wrapped in
 * min/max labels, and a row of buttons. The volume sliders write their value into the resources as
 * they move. Back applies the graphics level only if it changed, sets both volumes, and removes
 * the panel from the desktop. Other code can add buttons or spacers to the button row and then
 * call refresh to lay it out again.
 */
package com.dalmevel.neondash.ui;

public class ConfigPanel extends CentralHorizontalFlowPanel {

	CentralVerticalFlowPanel content;

	Slider volume, musicVolume;
	public IntegerSlider gfx;

	public CentralHorizontalFlowPanel buttons;

	Button back;

	public ConfigPanel(UI ui) {
		// Passing ui.th as the base height makes the panel full height, so its content is centred
		// vertically on screen.
		super(ui, ui.th);
		this.backCol[3] = 0.8f;

		content = new CentralVerticalFlowPanel(ui, ui.tw);

		content.add(new Label(ui, "Options", sizeHuge));
		// Labels holding only spaces act as spacers of that text size.
		content.add(new Label(ui, " ", sizeBig));
		
		Panel labels = new CentralVerticalFlowPanel(ui, 0.3f*ui.tw);
		labels.add(new Label(ui, "General Volume", sizeBig));
		labels.add(new Label(ui, " ", sizeNormal));
		labels.add(new Label(ui, "Music Volume", sizeBig));
		labels.add(new Label(ui, " ", sizeNormal));
		labels.add(new Label(ui, "Graphics", sizeBig));
		
		// The slider column takes whatever width the label column leaves.
		Panel sliders = new CentralVerticalFlowPanel(ui, ui.tw - labels.w);
		sliders.add(makeSliderPanel(volume = new Slider(ui, ui.tw*0.5f, sizeBig) {
			@Override
			public void onSlide(float val) {
				// Writes the volume directly while sliding; Back later commits both volumes
				// together through setVolume.
				ui.main.res.volume = val;
			}
		}));
		volume.val = ui.main.res.volume;
		sliders.add(new Label(ui, " ", sizeNormal));
		sliders.add(makeSliderPanel(musicVolume = new Slider(ui, ui.tw*0.5f, sizeBig) {
			@Override
			public void onSlide(float val) {
				ui.main.res.musicVolume = val;
			}
		}));
		musicVolume.val = ui.main.res.musicVolume;
		sliders.add(new Label(ui, " ", sizeNormal));
		// The slider is seeded from the current graphics level, which Back compares against to
		// detect a change.
		sliders.add(makeSliderPanel(gfx = new IntegerSlider(ui, ui.tw*0.5f, sizeBig, 0, 2)));
		gfx.setIntValue(ui.main.res.gfx);
		
		CentralHorizontalFlowPanel labelsAndSliders = new CentralHorizontalFlowPanel(ui);
		labelsAndSliders.add(labels);
		labelsAndSliders.add(sliders);
		content.add(labelsAndSliders);

		
		content.add(new Label(ui, " ", sizeBig));
		
		buttons = new CentralHorizontalFlowPanel(ui);

		buttons.add(back = new Button(ui, " Back ", sizeHuge) {
			@Override
			public void onPress() {
				if (gfx.getIntValue() != ui.main.res.gfx)
					ui.main.res.setGfx(gfx.getIntValue());
				
				ui.main.res.setVolume(volume.val, musicVolume.val);
				
				// ConfigPanel.this refers to the enclosing panel; a bare this would be the
				// anonymous button.
				ui.desktop.remove(ConfigPanel.this);
			}
		});
		buttons.add(new Label(ui, "      ", sizeNormal));
		buttons.add(new Button(ui, " Controls ", sizeHuge) {
			@Override
			public void onPress() {
				ui.desktop.add(ui.controls);
			}
		});
		
		content.add(buttons);
		
		add(content);
	}

	/**
	 * Wraps a slider between "min" and "max" labels in one centred row.
	 */
	private Panel makeSliderPanel(Slider slider) {
		CentralHorizontalFlowPanel panel = new CentralHorizontalFlowPanel(ui);

		panel.add(new Label(ui, "min  ", sizeNormal));
		panel.add(slider);
		panel.add(new Label(ui, "  max", sizeNormal));
		
		return panel;
	}

	/**
	 * Lays out inner panels first, so each outer panel measures its children's updated sizes.
	 */
	public void refresh() {
		buttons.redoLayout();
		content.redoLayout();
		this.redoLayout();
	}

	/**
	 * The new button goes after the existing buttons; call refresh afterwards to re-lay the row.
	 */
	public void addConfigButton(Button button) {
		buttons.add(button);
	}

	public void addConfigSpace() {
		buttons.add(new Label(ui, "      ", sizeNormal));
	}
	
	/**
	 * Escape behaves like pressing Back, so settings are applied. The click event is not fired,
	 * because onGestureEnd is bypassed.
	 */
	public void escape() {
		back.onPress();
	}

}
