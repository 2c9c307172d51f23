/*
 * Holds an ordered list of child components and passes update, synchronize and render down to
 * them. Render also applies a spring-smoothed alpha that fades panels in. Removing a Panel only
 * flags it: synchronize then fades it out and takes it out of its parent's list. Other components
 * are removed through a task queued for the synchronize phase.
 */
package com.dalmevel.neondash.ui;

import com.dalmevel.neondash.shaders.UIShader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A graphical component that is also a container.
 */
public class Panel extends Component {
	public static float[] defaultBack = new float[] { 0, 0, 0, 0 };

	/**
	 * The elements contained in this panel
	 */
	ArrayList<Component> children;

	/**
	 * Fraction of the gap between ralpha and its target closed per synchronize; fading in from 0
	 * toward 1 gives 0.2, 0.36, 0.488.
	 */
	static float alphaSpring = 0.2f;
	/**
	 * The target alpha that this panel will achieve
	 */
	float alpha;
	/**
	 * The real alpha
	 */
	float ralpha;

	/**
	 * Whether this panel is to be removed
	 */
	boolean removing;

	public Panel(UI ui) {
		super(ui);
		children = new ArrayList<Component>();
		alpha = 1;
		ralpha = 0;
		removing = false;
		// Copied so that changing one panel's background never touches the shared default or other
		// panels.
		backCol = Arrays.copyOf(defaultBack, 4);
	}

	public void add(Component c) {
		c.parent = this;
		children.add(c);
		c.onParentChanged(this);
	}

	public void add(Component c, float x, float y) {
		c.parent = this;
		c.x = x;
		c.y = y;
		children.add(c);
		c.onParentChanged(this);
	}

	public void addCenter(Component c) {
		// Uses the current sizes. For example, w = 1000 and c.w = 400 gives x = 300.
		add(c, (w - c.w) * 0.5f, (h - c.h) * 0.5f);
	}

	/**
	 * Does nothing if from is not a child; to takes from's slot and position, and from is
	 * detached.
	 */
	public void replace(Component from, Component to) {
		int index = children.indexOf(from);
		if (index >= 0) {
			children.get(index).parent = null;
			children.get(index).onParentChanged(null);
			children.set(index, to);
			to.x = from.x;
			to.y = from.y;
			to.parent = this;
			to.onParentChanged(this);
		}
	}

	public void remove(final Component c) {
		if (c instanceof Panel) {
			((Panel) c).removing = true;
		} else {
			ui.main.engine.addSynchronizeTask(new Runnable() {
				public void run() {
					children.remove(c);
					if (c.parent == Panel.this) {
						c.parent = null;
						c.onParentChanged(null);
					}
				}
			});
		}
	}

	public void clear() {
		for (int i = 0; i < children.size(); ++i) {
			children.get(i).parent = null;
			children.get(i).onParentChanged(null);
		}
		children.clear();
	}

	public Component componentAt(float x, float y) {
		// Searches from the end because later children are drawn on top; panels being removed are
		// ignored, and this panel is returned when no child is hit.
		for (int i = children.size() - 1; i >= 0; --i) {
			Component c = children.get(i);
			if (!(c instanceof Panel && ((Panel) c).removing)) {
				if (c.contains(x - c.x, y - c.y)) {
					c = c.componentAt(x - c.x, y - c.y);
					if (c != null)
						return c;
				}
			}
		}
		return this;
	}

	public void update() {
		super.update();
		for (int i = 0; i < children.size(); ++i) {
			children.get(i).update();
		}
	}

	public void synchronize() {
		super.synchronize();
		for (int i = 0; i < children.size(); ++i) {
			Component c = children.get(i);
			c.synchronize();
			// A child that finished fading out has left the list, and the next one now stands at i.
			if (i < children.size() && children.get(i) != c)
				--i;
		}
		if (removing) {
			// The fade multiplies ralpha by 0.8 each step, so from 1 it drops below 0.01 after 21
			// steps. The panel then removes itself from its parent's list, which the child loop
			// above allows for.
			ralpha -= alphaSpring * ralpha;
			if (ralpha < 0.01f) {
				parent.children.remove(this);
				parent = null;
				removing = false;
			}
		} else {
			// Otherwise ralpha eases toward alpha; with a target of 0 the panel stays attached but
			// invisible.
			ralpha += alphaSpring * (alpha - ralpha);
		}
	}

	protected void renderChildren(UIShader shader) {
		float x0 = shader.origin[0];
		float y0 = shader.origin[1];

		for (int i = 0; i < children.size(); ++i) {
			Component c = children.get(i);

			// Each child is drawn relative to its own offset, and the original origin is put back
			// once all children are drawn.
			shader.updateOrigin(x0 - c.rx, y0 - c.ry);
			c.render(shader);
		}
		// restore origin
		shader.updateOrigin(x0, y0);
	}

	public void render(UIShader shader) {
		// Nested panels multiply their alpha into the global colour, so a nearly invisible branch
		// is skipped entirely; the old value is restored after drawing.
		if (shader.globalColor[3] * ralpha < 0.01f)
			return;
		float old = shader.globalColor[3];
		shader.globalColor[3] *= ralpha;
		shader.updateGlobalColor();
		super.render(shader);

		renderChildren(shader);
		shader.globalColor[3] = old;
		shader.updateGlobalColor();
	}

	/**
	 * By default escape does nothing; subclasses decide how they respond.
	 */
	public void escape() {
	}
}
