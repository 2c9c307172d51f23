/*
 * Base for panels that position each child as it is added. redoLayout resets the size and replays
 * placement over all children in order, which is needed after any child changes size.
 */
package com.dalmevel.neondash.ui;

public abstract class LayoutPanel extends Panel {

  public LayoutPanel(UI ui) {
    super(ui);
    // Runs from the constructor, before subclass field initialisers have been applied.
    resetLayout();
  }

  public void add(Component component) {
    super.add(component);
    layout(component);
  }

  public void redoLayout() {
    resetLayout();
    for (int i = 0; i < children.size(); i++) {
      layout(children.get(i));
    }
  }

  protected abstract void resetLayout();
  protected abstract void layout(Component component);

}
