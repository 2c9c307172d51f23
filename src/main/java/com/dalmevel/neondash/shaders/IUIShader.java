/*
 * Declares what a UI shader exposes: uniform updates for point size, global color, origin, view
 * size, texture and a texture toggle, and setters that write the col, pos and tc attributes of one
 * vertex into a float array or a FloatBuffer. Unlike the level-surface contract, it has no tOffset
 * attribute and no h or t uniforms, but it adds point size.
 */
package com.dalmevel.neondash.shaders;

import games.engine.render.IShader;
import games.engine.render.Texture;

import java.nio.FloatBuffer;

public interface IUIShader extends IShader
{
	/**
	 * Re-sends the cached point size, like the cache-based updates below it.
	 */
	public abstract void updatePointSize();

	public abstract void updatePointSize(float pointSize);

	/** Update from cache */
	public abstract void updateGlobalColor();

	/** Update from cache */
	public abstract void updateOrigin();

	/** Update from cache */
	public abstract void updateTex();

	/** Update from cache */
	public abstract void updateUseTex();

	/** Update from cache */
	public abstract void updateViewSize();


	public abstract void setCol(FloatBuffer vertices, int index, float r, float g, float b, float a);

	public abstract void setCol(FloatBuffer vertices, int index, float[] rgba);

	public abstract void setCol(float[] vertices, int index, float r, float g, float b, float a);

	public abstract void setCol(float[] vertices, int index, float[] rgba);


	public abstract void setPos(FloatBuffer vertices, int index, float x, float y);

	public abstract void setPos(float[] vertices, int index, float x, float y);


	public abstract void setTc(FloatBuffer vertices, int index, float u, float v);

	public abstract void setTc(float[] vertices, int index, float u, float v);

	public abstract void updateGlobalColor(float[] rgba);

	public abstract void updateGlobalColor(float r, float g, float b, float a);

	/**
	 * The array overload takes its x and y from the first two elements.
	 */
	public abstract void updateOrigin(float[] coord);

	public abstract void updateOrigin(float x, float y);

	public abstract void updateTex(Texture texture);

	public abstract void updateUseTex(int useTex);

	public abstract void updateViewSize(float[] size);

	public abstract void updateViewSize(float w, float h);
}
