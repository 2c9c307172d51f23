/*
 * Manages a batch of coloured quads for a 2D shader, each quad set from four corners and RGBA
 * values taken from the object store. Three helpers build the four corners from a center and an
 * angle or a direction, and each of them ends in the main addQuad.
 */
package com.dalmevel.neondash;

import com.dalmevel.neondash.shaders.ICommon2DShader;

import games.engine.ObjectManager;
import games.util.BufferStore;

public class QuadManager<T extends Quad <U>, U extends ICommon2DShader> extends ObjectManager<T, U>
{
	public QuadManager(U shader, int maxRenderedObjects, BufferStore<T> objectStore)
	{
		super(shader, 6, maxRenderedObjects, objectStore);
	}
	public void addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float red, float green, float blue, float alpha)
	{
		T t = getManagedInstance();
		t.x1		= x1;
		t.y1		= y1;
		t.x2 		= x2;
		t.y2 		= y2;
		t.x3 		= x3;
		t.y3 		= y3;
		t.x4 		= x4;
		t.y4 		= y4;
		t.r 		= red;
		t.g			= green;
		t.b			= blue;
		t.a			= alpha;
		t.alive 	= true;
		
		add(t);
	}
	public void addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float[] col)
	{
		addQuad(x1, y1, x2, y2, x3, y3, x4, y4, col[0], col[1], col[2], col[3]);
	}
	public void addQuadFromAng(float x, float y, float radius, float ang, float[] col)
	{
		float ca = (float) Math.cos(ang);
		float sa = (float) Math.sin(ang);
		// The side of the square is 2 * radius; for ang = 0 and radius 1, dx = 0 and dy = -2,
		// which gives corners (x+1, y-1), (x+1, y+1), (x-1, y+1) and (x-1, y-1) around (x, y).
		float dx = 2*radius*sa;
		float dy = -2*radius*ca;
		float x0 = 0.5f*dx + x - 0.5f*dy;
		float y0 = 0.5f*dx + y + 0.5f*dy;
		addQuad(x0, y0, x0 - dx, y0 - dy, x0 + dy - dx, y0 - dx - dy, x0 + dy, y0 - dx, col);
	}
	public void addQuadFromDir(float x, float y, float dx, float dy, float[] col)
	{
		// The side length is the length of (dx, dy); for dx = 2 and dy = 0 the corners are (x+1,
		// y+1), (x+1, y-1), (x-1, y-1) and (x-1, y+1).
		float x0 = 0.5f*dx + x - 0.5f*dy;
		float y0 = 0.5f*dy + y + 0.5f*dx;
		addQuad(x0, y0, x0 + dy, y0 - dx, x0 + dy - dx, y0 - dx - dy, x0 - dx, y0 - dy, col);
	}
	@Override
	protected void update(T t)
	{
		// Marks each quad dead the first time it is updated, so a quad that is still wanted has to
		// be added again.
		t.alive = false;
	}
}
