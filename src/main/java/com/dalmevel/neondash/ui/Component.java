/*
 * The base UI element: a position relative to its parent, a size, a background colour, coordinate
 * conversion along the parent chain, and empty gesture and update hooks. synchronize copies the
 * live x, y, w, h and backCol into the r-prefixed fields, and render reads only those copies.
 * Rendering therefore sees a snapshot taken at the last synchronize, not values changed since.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.UIInput;
import com.dalmevel.neondash.shaders.UIShader;

import java.util.Arrays;

public class Component {

	public static float[] defaultBack = {0, 0, 0, 0};
	public static float sizeTiny, sizeSmall, sizeNormal, sizeBig, sizeHuge;
	
	public Panel parent = null;
	public float x = 0, y = 0, w = 0, h = 0;
	/**
	 * Each component gets its own copy, so editing backCol never alters defaultBack. Changes to
	 * defaultBack affect only components created afterwards.
	 */
	public float[] backCol = Arrays.copyOf(defaultBack, 4);

	float[] rbackCol = {0, 0, 0, 0};
	float rx, ry, rw, rh;

	public UI ui;

	public Component(UI ui) {
		this.ui = ui;
	}

	public Component(UI ui, float w, float h) {
		this.ui = ui;
		this.w = w;
		this.h = h;		
	}

	/**
	 * Uses local coordinates and strict bounds, so points exactly on an edge are outside.
	 */
	public boolean contains(float x, float y) {
		return x > 0 &&
			   x < w &&
			   y > 0 &&
			   y < h;
	}

	/**
	 * Rectangles that only touch an edge do not count as intersecting.
	 */
	public boolean intersects(float x, float y, float w, float h) {
		return x + w > 0 &&
			   x < this.w &&
			   y + h > 0 &&
			   y < this.h;
	}
	
	public Component componentAt(float x, float y) {
		return this;
	}
	
	/**
	 * Converts p in place by recursing to the root first, then subtracting each offset on the way
	 * back down. Example: parent at (10,20) and this at (5,5) turn root (30,40) into (15,15).
	 */
	public float[] fromRoot(float[] p) {
		if (parent != null)
			parent.fromRoot(p);

		p[0] -= x;
		p[1] -= y;
		
		return p;
	}

	/**
	 * The inverse of fromRoot: it adds each ancestor's offset and this component's own offset.
	 */
	public float[] toRoot(float[] p) {
		if (parent != null)
			parent.toRoot(p);

		p[0] += x;
		p[1] += y;
		
		return p;
	}

	public void onGestureStart(UIInput.Gesture g, float x, float y) {
	}

	public void onGestureMove(UIInput.Gesture g, float x, float y) {
	}
	
	public void onGestureEnd(UIInput.Gesture g, float x, float y) {
	}
	
	public void onParentChanged(Panel parent) {
	}
	
	/**
	 * buf needs at least two slots; the local coordinates are left in it for the caller.
	 */
	public boolean contains(UIInput.Gesture g, float[] buf) {
		buf[0] = ui.toUIX(g.screenx);
		buf[1] = ui.toUIY(g.screeny);
		fromRoot(buf);
		return contains(buf[0], buf[1]);
	}
	
	public void update() {
	}

	public void synchronize() {
		rx = x;
		ry = y;
		rw = w;
		rh = h;
		
		rbackCol[0] = backCol[0];
		rbackCol[1] = backCol[1];
		rbackCol[2] = backCol[2];
		rbackCol[3] = backCol[3];
	}
	
	public void render(UIShader shader) {
		// Skips drawing when the effective alpha, including the shader's global alpha, is below
		// 0.01.
		if (rbackCol[3] * shader.globalColor[3] < 0.01f)
			return;
		
		shader.updateUseTex(0);
		Shapes.getRect(0, 0, rw, rh, rbackCol, rbackCol[3]).render(shader, GL20.GL_TRIANGLE_FAN);
	}

}
