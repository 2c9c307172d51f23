/*
 * Declares what a level-surface shader exposes: uniform updates for global color, origin, view
 * size, texture, a texture toggle and two scalars h and t, plus setters that write the col, pos,
 * tOffset and tc attributes of one vertex into a float array or a FloatBuffer. Each uniform has a
 * form that takes a value and a no-argument form that re-sends the cached value.
 */
package com.dalmevel.neondash.shaders;

import games.engine.render.IShader;
import games.engine.render.Texture;

import java.nio.FloatBuffer;

public interface ILevelSurfaceShader extends IShader
{
	/** Update from cache */
	public abstract void updateGlobalColor();

	/** Update from cache */
	public abstract void updateH();

	/** Update from cache */
	public abstract void updateOrigin();

	/** Update from cache */
	public abstract void updateT();

	/** Update from cache */
	public abstract void updateTex();

	/** Update from cache */
	public abstract void updateUseTex();

	/** Update from cache */
	public abstract void updateViewSize();


	/**
	 * The FloatBuffer and float[] overloads take the same vertex index, so a caller picks the one
	 * that matches where its vertex data is staged.
	 */
	public abstract void setCol(FloatBuffer vertices, int index, float r, float g, float b, float a);

	public abstract void setCol(FloatBuffer vertices, int index, float[] rgba);

	public abstract void setCol(float[] vertices, int index, float r, float g, float b, float a);

	public abstract void setCol(float[] vertices, int index, float[] rgba);


	public abstract void setPos(FloatBuffer vertices, int index, float x, float y);

	public abstract void setPos(float[] vertices, int index, float x, float y);


	/**
	 * tOffset is one float per vertex, while every other attribute here has two or four
	 * components.
	 */
	public abstract void setTOffset(FloatBuffer vertices, int index, float offset);

	public abstract void setTOffset(float[] vertices, int index, float offset);


	public abstract void setTc(FloatBuffer vertices, int index, float u, float v);

	public abstract void setTc(float[] vertices, int index, float u, float v);

	public abstract void updateGlobalColor(float[] rgba);

	public abstract void updateGlobalColor(float r, float g, float b, float a);

	public abstract void updateH(float h);

	public abstract void updateOrigin(float[] coord);

	public abstract void updateOrigin(float x, float y);

	public abstract void updateT(float t);

	public abstract void updateTex(Texture texture);

	public abstract void updateUseTex(int useTex);

	public abstract void updateViewSize(float[] size);

	public abstract void updateViewSize(float w, float h);
}
