package com.dalmevel.neondash.world.levels;

/**
 * A point of a level outline, in world units.
 */
public class Point2D {
	/**
	 * Public and mutable; setLocation overwrites both coordinates in place.
	 */
	public float x, y;

	public Point2D() {
	}

	public Point2D(float x, float y) {
		setLocation(x, y);
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
