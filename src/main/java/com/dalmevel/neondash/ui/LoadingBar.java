/*
 * Progress bar fed by a ProgressTask. update reads the fraction, synchronize copies it to
 * rprogress, and render draws only the copied value. The fill is drawn as a left cap, a tiled
 * middle and a right cap, each clipped at rprogress*w. The white frame is then drawn over it in
 * the same three parts.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.shaders.UIShader;

import games.util.ProgressTask;

public class LoadingBar extends Component {

  ProgressTask task = null;
  float progress = 0;
  float rprogress = 0;
  float[] col;

  public LoadingBar(UI ui, float w, float h, float[] col) {
    super(ui);
    this.w = w;
    this.h = h;
    this.col = col;
  }

  public void update() {
    // Without a task the progress reads as zero, which hides the bar.
    progress = task == null ? 0 : task.progress();
    super.update();
  }

  public void setTask(ProgressTask task) {
    this.task = task;
  }

  public void synchronize() {
    rprogress = progress;
    super.synchronize();
  }

  public void render(UIShader shader) {
    // Nothing is drawn, frame included, until some progress exists.
    if (rprogress == 0) return;

    shader.updateUseTex(1);
    shader.updateTex(ui.main.res.barFillEdgeTex);
    // The left cap is 0.75*h wide, and its texture is cut in proportion: with h 20 the cap is 15
    // wide, so a fill of 6 pixels shows 0.4 of the texture.
    Shapes.getRect(0, 0, Math.min(0.75f*h, rprogress*w), h, 0,0,Math.min(1,rprogress*w/(0.75f*h)),1, col).render(shader, GL20.GL_TRIANGLE_FAN);
    // The right cap starts showing once the fill passes w-0.75*h.
    if (rprogress*w > (w - 0.75*h)) {
      Shapes.getRect(w-0.75f*h, 0, Math.min(w,rprogress*w), h, 1,0,0,1, col).render(shader, GL20.GL_TRIANGLE_FAN);
    }
    if (rprogress*w > (0.75*h)) {
      shader.updateTex(ui.main.res.barFillSectionTex);
      // The middle texture repeats 4*(w-1.5h)/h times, one tile per h/4: w 200 and h 20 give a 170
      // long section with 34 tiles of 5.
      Shapes.getRect(0.75f*h, 0, Math.min(w - 0.75f*h,rprogress*w), h, 0,0,4*(w-1.5f*h)/h,1, col).render(shader, GL20.GL_TRIANGLE_FAN);
    }
    shader.updateTex(ui.main.res.barEdgeTex);
    Shapes.getRect(0, 0, 0.75f*h, h, 0,0,1,1, 1,1,1,1).render(shader, GL20.GL_TRIANGLE_FAN);
    Shapes.getRect(w-0.75f*h, 0, w, h, 1,0,0,1, 1,1,1,1).render(shader, GL20.GL_TRIANGLE_FAN);
    shader.updateTex(ui.main.res.barSectionTex);
    Shapes.getRect(0.75f*h, 0, w-0.75f*h, h, 0,0,4*(w-1.5f*h)/h,1, 1,1,1,1).render(shader, GL20.GL_TRIANGLE_FAN);
  }

}
