/*
 * Declares the shader operations shared by 2D drawing code. It has update methods for the
 * globalColor, origin, tex, useTex and viewSize uniforms, each with a store-and-send form and an
 * argument-free resend form. It also has setters that write col, pos and tc into one vertex of a
 * FloatBuffer or float array. It extends IShader.
 */
package com.dalmevel.neondash.shaders;

import games.engine.render.IShader;
import games.engine.render.Texture;

import java.nio.FloatBuffer;

public interface ICommon2DShader extends IShader {
	
	void updateGlobalColor(float[] globalColor);
	void updateGlobalColor(float r, float g, float b, float a);
	void updateGlobalColor();
	
	void updateOrigin(float[] origin);
	void updateOrigin(float x, float y);
	void updateOrigin();
	
	void updateTex(Texture tex);
	void updateTex();
	
	void updateUseTex(int useTex);
	void updateUseTex();

	void updateViewSize(float[] viewSize);
	void updateViewSize(float x, float y);
	void updateViewSize();
	
	/**
	 * index names a vertex, not a float offset into v.
	 */
	void setCol(FloatBuffer v, int index, float r, float g, float b, float a);
	void setCol(FloatBuffer v, int index, float[] col);
	void setCol(float[] v, int index, float r, float g, float b, float a);
	void setCol(float[] v, int index, float[] col);
	
	void setPos(FloatBuffer v, int index, float x, float y);
	void setPos(float[] v, int index, float x, float y);

	void setTc(FloatBuffer v, int index, float u, float v1);
	void setTc(float[] v, int index, float u, float v1);
	


}
