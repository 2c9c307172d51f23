/*
 * Lays children out left to right in a row and centres each one vertically; the row height is at
 * least baseh and grows to fit the tallest child.
 */
package com.dalmevel.neondash.ui;

public class CentralHorizontalFlowPanel extends LayoutPanel {

	float baseh = 0;

	public CentralHorizontalFlowPanel(UI ui) {
		super(ui);
	}

	public CentralHorizontalFlowPanel(UI ui, float baseh) {
		super(ui);
		this.h = this.baseh = baseh;
	}

	@Override
	protected void resetLayout() {
		w = 0;
		h = baseh;
	}

	@Override
	protected void layout(Component component) {
		// A taller child raises h, and every child in children is recentred against it. For
		// example, with h=40, a 60-tall child sets h=60 and a 40-tall sibling gets y=10.
		if (component.h > h) {
			h = component.h;
			for (int i = 0; i < children.size(); i++)
				children.get(i).y = (h - children.get(i).h) * 0.5f;
		} else
			component.y = (h - component.h) * 0.5f;
		
		// w is the running row width, so each child starts where the last one ended.
		component.x = w;
		w += component.w;
	}
	
}
