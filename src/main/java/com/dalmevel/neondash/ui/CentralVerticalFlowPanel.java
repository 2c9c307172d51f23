/*
 * Stacks children in increasing y inside a fixed width w and centres each one horizontally; h
 * grows by each child's height.
 */
package com.dalmevel.neondash.ui;

public class CentralVerticalFlowPanel extends LayoutPanel {

    public CentralVerticalFlowPanel(UI ui, float w) {
		super(ui);
		this.w = w;
	}

	
	@Override
	protected void resetLayout() {
		h = 0;
	}

	@Override
	protected void layout(Component component) {
		component.x = 0.5f * (w - component.w);
		component.y = h;
		h += component.h;
	}
	
}
