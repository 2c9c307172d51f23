package com.dalmevel.neondash.ui;

/**
 * Layout by putting the components to the right of a fixed width vertically. If
 * no width is set the width is adjusted to fit the biggest.
 *
 */
public class RightVerticalFlowPanel extends LayoutPanel {
	float basew = -1;

	public RightVerticalFlowPanel(UI ui) {
		super(ui);
	}

	public RightVerticalFlowPanel(UI ui, float w) {
		super(ui);
		basew = w;
		this.w = w;
	}

	protected void resetLayout() {
		if (basew < 0) {
			w = 0;
		}
		h = 0;
	}

	protected void layout(Component component) {
		// Without a fixed width, a wider child widens the panel and moves all earlier children
		// right, so their right edges stay aligned.
		if (basew < 0 && component.w > w) {
			w = component.w;
			for (int i = 0; i < children.size(); ++i) {
				children.get(i).x = w - children.get(i).w;
			}
		} else
			component.x = w - component.w;

		// Children are stacked top to bottom in the order they were added.
		component.y = h;
		h = h + component.h;
	}
}
