/*
 * On-screen stick that reports its deflection from the centre, in units of ray, as stickx and
 * sticky. A gesture must start inside a circle of radius ray*searchFactor. A fixed stick measures
 * from its set centre; a floating stick moves its centre under the first touch and returns home
 * when the gesture ends. It is drawn only while a level is loaded, at half alpha unless pressed.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.UIInput;
import com.dalmevel.neondash.shaders.UIShader;

import games.engine.render.Texture;

public class Joystick extends Component {

  public float ray, searchFactor;
  float x0, x00, y0, y00;
  public boolean pressed = false;
  public boolean floating = false;
  public float stickx = 0, sticky = 0;
  public UIInput.Gesture gesture = null;
  public Texture tex;
  /**
   * RGBA tint, whose alpha is multiplied by the world alpha when drawn.
   */
  float[] col;

  public Joystick(UI ui, Texture tex, float[] col) {
    super(ui);
    this.tex = tex;
    backCol[3] = 0;
    this.col = col;
  }

  public Joystick(UI ui, float x0, float y0, float ray, float searchFactor, boolean floating, Texture tex, float[] col) {
    this(ui, tex, col);
    set(x0, y0, ray, searchFactor, floating);
  }

  public Joystick set(float x0, float y0, float ray, float searchFactor, boolean floating) {
    this.ray = ray;
    this.searchFactor = searchFactor;
    // The box covers the whole search circle, so ray 50 with searchFactor 2 gives a 200 by 200
    // box.
    this.w = 2*ray*searchFactor;
    this.h = 2*ray*searchFactor;
    this.x = x0 - w*0.5f;
    this.y = y0 - h*0.5f;
    // x0 and y0 hold the centre in local coordinates, while x00 and y00 keep the home centre in
    // parent coordinates for resetting a floating stick.
    this.x0 = w*0.5f;
    this.y0 = h*0.5f;
    this.x00 = x0;
    this.y00 = y0;
    this.floating = floating;
    return this;
  }
  public void setPos(float x0, float y0) {
    this.x = x0 - w*0.5f;
    this.y = y0 - h*0.5f;
  }

  // UI methods
  public boolean contains(float x, float y) {
    // Tests in local coordinates against the search circle, not the smaller knob circle.
    return (x-x0)*(x-x0) + (y-y0)*(y-y0) < ray*ray*searchFactor*searchFactor;
  }
  public void onGestureStart(UIInput.Gesture g, float x, float y) {
    pressed = true;
    gesture = g;
    if (floating) {
      stickx = 0;
      sticky = 0;
      // Shifts the box so the touch point becomes the new centre, with zero deflection.
      this.x += x - x0;
      this.y += y - y0;
    } else {
      stickx = (x-x0)/ray;
      sticky = (y-y0)/ray;
    }
  }
  public void onGestureMove(UIInput.Gesture g, float x, float y) {
    // Not clamped, so a finger beyond ray gives values above 1 in magnitude.
    stickx = (x-x0)/ray;
    sticky = (y-y0)/ray;
  }
  public void onGestureEnd(UIInput.Gesture g, float x, float y) {
    pressed = false;
    gesture = null;
    // The tap is reported before a floating stick snaps back home.
    if (g.isTap()) onTap(g);
    if (floating) {
      this.x = x00 - w*0.5f;
      this.y = y00 - h*0.5f;
    }
  }

  public void onTap(UIInput.Gesture g) {}

  public void render(UIShader shader) {
    if (tex == null) return;
    if (ui.main.world.currentLevel == null) return;
    super.render(shader);

    shader.updateUseTex(1);
    if (tex == null) {
      shader.updateTex(ui.main.res.circleTex);
    } else {
      shader.updateTex(tex);
    }
    // The knob covers radius ray around the centre.
    Shapes.getRect(x0-ray, y0-ray, x0+ray, y0+ray, col[0], col[1], col[2], (pressed?1:0.5f) * col[3] * ui.main.world.worldAlpha).render(shader, GL20.GL_TRIANGLE_FAN);
  }

}
