/*
 * Full-screen overlay offering three difficulty buttons. Each button records its level, removes
 * the overlay, fires the play event and requests play, in that order. The Hard button's enabled
 * state and hint are refreshed whenever the panel gets a parent, so an unlock shows the next time
 * it opens.
 */
package com.dalmevel.neondash.ui;

public class DifficultyPanel extends CentralHorizontalFlowPanel {

  CentralVerticalFlowPanel content;
  Label hardMsg;
  Button hardMode;

  public DifficultyPanel(UI ui) {
    super(ui, ui.th);
    // An alpha of 0.8 keeps the screen behind partly visible.
    backCol[3] = 0.8f;

    content = new CentralVerticalFlowPanel(ui, ui.tw);
    content.add(new Label(ui, "Select difficulty", sizeHuge));
    content.add(new Label(ui, " ", sizeBig));
    content.add(hardMsg = new Label(ui, content.w, "", sizeBig));
    content.add(new Label(ui, " ", sizeBig));
    CentralHorizontalFlowPanel buttons = new CentralHorizontalFlowPanel(ui);
    buttons.add(new Button(ui, " Easy ",  sizeHuge) { public void onPress() { play(0); } });
    buttons.add(new Component(ui, sizeBig, 1));
    buttons.add(new Button(ui, " Normal ",  sizeHuge) { public void onPress() { play(1); } });
    buttons.add(new Component(ui, sizeBig, 1));
    buttons.add(hardMode = new Button(ui, " Hard ",  sizeHuge) { public void onPress() { play(2); } });
    content.add(buttons);

    add(content);
  }

  public void onParentChanged(Panel parent) {
    // A null parent is ignored; only attaching refreshes the unlock state.
    if (parent != null) {
      hardMode.enabled = ui.main.res.hardModeUnlocked;
      hardMsg.setText(ui.main.res.hardModeUnlocked ? "" : "Complete the game in normal mode to unlock hard mode");
      // The hint text changes the label's height, so the column is laid out again.
      content.redoLayout();
    }
  }

  /**
   * diff is 0 for Easy, 1 for Normal and 2 for Hard, as passed by the buttons.
   */
  private void play(int diff) {
    ui.main.res.setDifficulty(diff);
    ui.desktop.remove(this);
    ui.main.events.fireEvent(ui.playEvent, ui);
    ui.main.system.requestPlay = true;
  }

  public void escape() {
    ui.desktop.remove(this);
  }

}
