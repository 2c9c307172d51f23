/*
 * Challenge menu that lists an episode's levels as buttons over two columns of up to nRows each,
 * coloured as locked, playable or beaten. setup rebuilds the columns, then starts a thread that
 * hands the episode to the platform handler; per-level scores go into labels through setTime.
 * setup passes the current instance count to the handler, and every button press raises it.
 */
package com.dalmevel.neondash.ui;

import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.GameEpisode;

import games.util.Pair;

public abstract class LevelSelectPanel extends CentralVerticalFlowPanel {

  Label[] labels;

  /**
   * Volatile, so other threads, such as the one started in setup, see each increment.
   */
  public volatile int instance = 0;
  CentralHorizontalFlowPanel cols;
  CentralVerticalFlowPanel col1;
  CentralVerticalFlowPanel col2;
  int nRows;
  Button back;

  public LevelSelectPanel(UI ui) {
    super(ui, ui.tw);

    add(new Label(ui, "Select challenge", Component.sizeHuge));
    add(new Label(ui, "Complete regular levels to unlock these. Improve your rank by playing again.", Component.sizeSmall));
    add(new Label(ui, " ", Component.sizeTiny));

    cols = new CentralHorizontalFlowPanel(ui);
    col1 = new CentralVerticalFlowPanel(ui, w*0.45f);
    col2 = new CentralVerticalFlowPanel(ui, w*0.45f);
    cols.add(col1);
    cols.add(col2);

    // Example: th 720 and sizeNormal 20 give 720/80 = 9 rows per column.
    nRows = (int)(ui.th / (4*Component.sizeNormal));

    add(cols);

    add(back = new Button(ui, " Back ", Component.sizeBig) { 
      public void onPress() {
        instance++;
        onBack();
      }
    });
  }

  public void escape() {
    back.onPress();
  }

  public void setup(final GameEpisode episode, int nEnabled) {
    labels = new Label[episode.nLevels];
    int nLabels = 0;

    col1.clear();
    col2.clear();
    
    int progress = ui.main.system.gameState.getProgress();
    
    // The first column takes up to nRows levels.
    int nButtons = Math.min(episode.nLevels, nRows);
    for (int i = 0; i < nButtons; i++) {
      final Pair<Panel, Label> panel = buildLevelPanel(i, nEnabled, progress);
      col1.add(panel.first);
      col1.add(new Label(ui, " ", Component.sizeNormal));
      labels[nLabels++] = panel.second;
    }
    
    // The second column takes up to nRows of the rest; with fewer levels than nRows this is
    // negative and the loop is skipped. Levels past 2*nRows get no button.
    nButtons = Math.min(episode.nLevels-nRows, nRows);
    for (int i = 0; i < nButtons; i++) {
      final Pair<Panel, Label> panel = buildLevelPanel(nRows + i, nEnabled, progress);
      col2.add(panel.first);
      col2.add(new Label(ui, " ", Component.sizeNormal));
      labels[nLabels++] = panel.second;
    }

    // Columns first, then their parents, since each parent's size comes from its children.
    col1.redoLayout();
    col2.redoLayout();
    cols.redoLayout();
    redoLayout();

    // The count is copied so the thread receives the value current at setup, not a later one.
    final int current = instance;
    new Thread() {
      public void run() {
        ui.main.platformHandler.onLevelSelect(episode, LevelSelectPanel.this, current);
      }
    }.start();
  }
  
  private Pair<Panel, Label> buildLevelPanel(int index, int nEnabled, int progress) {
    int required = ui.main.system.progressRequired(index);
    // Locking depends on overall progress, enabling on the episode's nEnabled. beat means a later
    // level is already enabled: with nEnabled 3, levels 0 and 1 are beaten, 2 is playable and 3 is
    // not enabled.
    boolean locked = progress < required;
    boolean enabled = index < nEnabled;
    boolean beat = index < nEnabled - 1;
    
    Panel panel = new CentralHorizontalFlowPanel(ui);
    Button button = new Button(ui, " Level " + (index+1) + " ", Component.sizeBig) { 
      public void onPress() {
        instance++;
        onLevelSelect(index);
      }
    };
    button.enabled = !locked && enabled;
    panel.add(button);
    // A locked button lowers green and blue, a beaten one red and blue, and a playable one red and
    // green.
    if (locked) {
      button.col[1] = 0.8f;
      button.col[2] = 0.8f;
    } else {
      if (beat) {
        button.col[0] = 0.8f;
        button.col[2] = 0.8f;
      } else {
        button.col[0] = 0.8f;
        button.col[1] = 0.8f;
      }
    }
    // A locked level shows its shortfall: required 10 and progress 7 give "3 needed". An enabled
    // level gets a blank for a later score, and a disabled one gets empty text.
    Label label = new Label(ui, locked ? (required - progress) + " needed" : (enabled ? " " : ""), Component.sizeNormal);
    label.col[1] = button.col[1];
    label.col[2] = button.col[2];
    label.w = 0.5f*col1.w;
    panel.add(label);
    return new Pair<Panel, Label>(panel, label);
  }

  public void setTime(int index, String rank, long score) {
    // labels were filled in level order, so index is the level index.
    labels[index].setText(ScoreScreen.formatScore(score) + " (" + rank + ")");
  }
  
  public void render(UIShader shader) {
    // Resets the global colour to opaque white before drawing the menu.
    shader.updateGlobalColor(1,1,1,1);
    super.render(shader);
  }

  protected abstract void onBack();
  
  protected abstract void onLevelSelect(int index);

}
