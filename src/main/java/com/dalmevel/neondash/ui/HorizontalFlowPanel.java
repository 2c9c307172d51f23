/*
 * Places children left to right at y 0; its width grows by each child's width and its height
 * matches the tallest child.
 */
package com.dalmevel.neondash.ui;

public class HorizontalFlowPanel extends LayoutPanel {

  public HorizontalFlowPanel(UI ui) {
    super(ui);
  }

  protected void resetLayout() {
    w = 0;
    h = 0;
  }

  protected void layout(Component component) {
    component.y = 0;
    component.x = w;
    w += component.w;
    if (component.h > h) h = component.h;
  }

}
