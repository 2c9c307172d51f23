/*
 * Builds the controls screen: the scheme name between previous/next buttons, the scheme's image
 * and its options, and a Back button. Choosing a scheme is deferred to an engine synchronize task.
 * That task activates the scheme, saves its index to preferences, updates the name, image and
 * options, and then lays out every nested panel again. The constructor restores the saved index.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class ControlsPanel extends CentralHorizontalFlowPanel {

	/**
	 * Changed only inside the synchronize task, so it may lag behind a choice that is still
	 * pending.
	 */
	int currentIndex = 0;
	CentralVerticalFlowPanel content;
		CentralHorizontalFlowPanel middle;
    	CentralVerticalFlowPanel leftColumn;
			CentralHorizontalFlowPanel selectScheme;
				Label name;
    	CentralVerticalFlowPanel rightColumn;
    		Image image;
    		CentralVerticalFlowPanel options;
		CentralHorizontalFlowPanel buttons;
			Button back;

	public ControlsPanel(UI ui) {
		super(ui, ui.th);
		this.backCol[3] = 0.9f;

		content = new CentralVerticalFlowPanel(ui, ui.tw);

		content.add(new Label(ui, "Controls", sizeHuge));
		content.add(new Label(ui, " ", sizeTiny));
		
		middle = new CentralHorizontalFlowPanel(ui);
		leftColumn = new CentralVerticalFlowPanel(ui, ui.tw*0.45f);
		selectScheme = new CentralHorizontalFlowPanel(ui);
		selectScheme.add(new Button(ui, " < ", sizeHuge) {
			@Override
			public void onPress() {
				// Adding size-1 keeps the modulo non-negative; with 3 schemes, index 0 goes to 2.
				// These modulos need at least one available scheme.
				setControlScheme((currentIndex + ui.availableSchemes.size() - 1) % ui.availableSchemes.size());
			}
		});
		selectScheme.add(name = new Label(ui, " ", sizeNormal));
		selectScheme.add(new Button(ui, " > ", sizeHuge) {
			@Override
			public void onPress() {
				setControlScheme((currentIndex + 1) % ui.availableSchemes.size());
			}
		});
		leftColumn.add(selectScheme);
		middle.add(leftColumn);

		rightColumn = new CentralVerticalFlowPanel(ui, ui.tw*0.45f);
		float iw = 0.4f*ui.tw;
		rightColumn.add(image = new Image(ui, null, iw, iw/1.312f));
		rightColumn.add(new Label(ui, " ", sizeSmall));
		rightColumn.add(options = new CentralVerticalFlowPanel(ui, ui.tw));
		
		middle.add(rightColumn);
		
		content.add(middle);
		content.add(new Label(ui, " ", sizeTiny));
		
		buttons = new CentralHorizontalFlowPanel(ui);
		buttons.add(back = new Button(ui, " Back ", sizeHuge) {
			@Override
			public void onPress() {
				ui.desktop.remove(ControlsPanel.this);
			}
		});
		content.add(buttons);
		
		add(content);
		
		
		// A saved index beyond the schemes available now falls back to the first one.
		int index = Gdx.app.getPreferences("neondash").getInteger("cscheme", 0);
		setControlScheme(index < ui.availableSchemes.size() ? index : 0);
	}

	private void setControlScheme(int index) {
		// The work runs later as an engine synchronize task, not in this call, so the panel's
		// state is unchanged when this method returns.
		ui.main.engine.addSynchronizeTask(new Runnable() {
			@Override
			public void run() {
				currentIndex = index;

				ControlScheme scheme = ui.availableSchemes.get(currentIndex);
				ui.setActiveControlScheme(scheme);
				
				Preferences prefs = Gdx.app.getPreferences("neondash");
				prefs.putInteger("cscheme", currentIndex);
				// flush writes the choice to storage at once, so it persists without waiting for
				// another save.
				prefs.flush();
				
				name.setText("  " + scheme.name + "  ");
				image.tex = scheme.image;
				
				// Clearing first keeps the previous scheme's options from staying beside the new
				// ones.
				options.clear();
				scheme.addOptions(options);
				
				// Layout is redone from the innermost panels outward, so each parent sees its
				// children's new sizes.
				selectScheme.redoLayout();
				options.redoLayout();
				leftColumn.redoLayout();
				rightColumn.redoLayout();
				middle.redoLayout();
				content.redoLayout();
				redoLayout();
			}
		});
	}
	
	
	/**
	 * Escape behaves like Back, without firing the click event.
	 */
	public void escape() {
		back.onPress();
	}

	public void addConfigButton(Button button) {
		buttons.add(button);
	}

	public void addConfigSpace() {
		buttons.add(new Label(ui, "      ", sizeNormal));
	}

	public void refresh() {
		buttons.redoLayout();
		content.redoLayout();
		this.redoLayout();
	}

}
