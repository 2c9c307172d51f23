/*
 * Slider snapped to whole numbers from min to max. The float position val, from 0 to 1, maps to
 * min+(max-min)*val rounded. After each drag the position is pulled back onto that integer before
 * onIntSlide is called, and tick marks show each step.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.UIInput;
import com.dalmevel.neondash.shaders.UIShader;

public class IntegerSlider extends Slider {

  int min, max;

  public IntegerSlider(UI ui, float w, float h, int min, int max) {
    super(ui, w, h);
    this.min = min;
    this.max = max;
    adjustVal();
  }

  public void onGestureEnd(UIInput.Gesture g, float x, float y) {
    super.onGestureEnd(g, x, y);
    adjustVal();
    onIntSlide(getIntValue());
  }

  public void onIntSlide(int val) {}

  private void adjustVal() {
    setIntValue(getIntValue());
  }

  public int getIntValue() {
    // Example: min 1, max 5, val 0.6 gives 1+2.4+0.5 = 3.9, truncated to 3.
    return (int)(min + (max-min) * val + 0.5f);
  }
  public void setIntValue(int ival) {
    val = (ival-min) * 1.0f / (max-min);
  }

  public void render(UIShader shader) {
    super.render(shader);

    shader.updateUseTex(0);
    // Draws max-min+1 ticks spaced w/(max-min) apart, from x 0 to x w.
    for (int i = 0; i <= max-min; i++) {
      Shapes.getLine(i*w / (max-min), 0.25f*h, i*w / (max-min), 0.75f*h, col, false).render(shader, GL20.GL_LINES);
    }
  }

}
