/*
 * Asks whether to resume the current game or start a new one. Back closes the panel; Resume closes
 * it, fires the play event and requests play. New opens a confirmation dialog whose yes queues a
 * game state reset, closes both dialog and panel and opens difficulty selection. Each time the
 * panel is attached, a label shows the current difficulty.
 */
package com.dalmevel.neondash.ui;

public class PlayPanel extends CentralHorizontalFlowPanel {
	CentralVerticalFlowPanel content;
	Dialog dialog;
	Label diff;

	public PlayPanel(UI ui) {
		super(ui, ui.th);
		backCol[3] = 0.8f;
		content = new CentralVerticalFlowPanel(ui, ui.tw);
		content.add(new Label(ui, "Play", sizeHuge));
		content.add(new Label(ui, " ", sizeBig));
		content.add(new Label(ui, content.w,
				"Resume current game\nor start a new one?", sizeBig));
		content.add(new Label(ui, " ", sizeBig));
		CentralHorizontalFlowPanel buttons = new CentralHorizontalFlowPanel(ui);
		buttons.add(new Button(ui, " Back ", sizeHuge) {
			public void onPress() {
				ui.desktop.remove(PlayPanel.this);
			}
		});
		// Empty components of sizeBig width act as spacing between the buttons.
		buttons.add(new Component(ui, sizeBig, 1));
		buttons.add(new Button(ui, " Resume ", sizeHuge) {
			public void onPress() {
				ui.desktop.remove(PlayPanel.this);
				ui.main.events.fireEvent(ui.playEvent, ui);
				ui.main.system.requestPlay = true;
			}
		});
		buttons.add(new Component(ui, sizeBig, 1));
		buttons.add(new Button(ui, " New ", sizeHuge) {
			public void onPress() {
				ui.desktop.addCenter(dialog);
			}
		});

		dialog = new Dialog(ui, ui.tw, ui.th) {
			public void onYes() {
				// The reset runs later in the synchronize phase, after the panels below have
				// already been switched.
				ui.main.engine.addSynchronizeTask(new Runnable() {
					public void run() {
						ui.main.system.gameState.reset();
					}
				});
				ui.desktop.remove(dialog);
				ui.desktop.remove(PlayPanel.this);
				ui.desktop.addCenter(ui.difficulty);
			}

			public void onNo() {
				ui.desktop.remove(dialog);
			}
		};
		dialog.setMessage("You will lose current progress.\nAre you sure?");
		dialog.backCol[3] = 0.8f;

		content.add(buttons);
		content.add(diff = new Label(ui, ui.tw, " ", sizeNormal));
		add(content);
	}

	public void onParentChanged(Panel newParent) {
		// Refreshed on each attach; difficulty 0 shows Easy, 1 shows Normal, and any other value
		// shows Hard.
		if (newParent != null)
			diff.setText("("
					+ (ui.main.res.difficulty == 0 ? "Easy"
							: ui.main.res.difficulty == 1 ? "Normal" : "Hard")
					+ " mode)");
	}

	/**
	 * Escape behaves like the Back button.
	 */
	public void escape() {
		ui.desktop.remove(this);
	}
}
