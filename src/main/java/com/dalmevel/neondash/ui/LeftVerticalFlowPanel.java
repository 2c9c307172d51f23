/*
 * Stacks children top to bottom at x 0. With a given width the panel keeps it; otherwise its width
 * grows to the widest child.
 */
package com.dalmevel.neondash.ui;

public class LeftVerticalFlowPanel extends LayoutPanel {

  /**
   * A negative value means no fixed width.
   */
  float basew = -1;

  public LeftVerticalFlowPanel(UI ui) {
    super(ui);
  }
  public LeftVerticalFlowPanel(UI ui, float w) {
    super(ui);
    this.basew = w;
    this.w = w;
  }

  protected void resetLayout() {
    if (basew < 0) w = 0;
    h = 0;
  }

  protected void layout(Component component) {
    component.x = 0;
    component.y = h;
    h += component.h;
    if (basew < 0) {
      if (component.w > w) w = component.w;
    }
  }

}
