/*
 * Declares the floor shader operations: the uniforms of ICommon2DShader plus h, mod1, mod2, t and
 * tcScale, and the vertex setters plus tOffset. It extends IShader instead of ICommon2DShader and
 * repeats the shared signatures. A class implementing both interfaces, as the two floor shaders
 * do, satisfies each repeated signature with a single method.
 */
package com.dalmevel.neondash.shaders;

import games.engine.render.IShader;
import games.engine.render.Texture;

import java.nio.FloatBuffer;

public interface IFloorShader extends IShader {
	
	void updateGlobalColor(float[] globalColor);
	void updateGlobalColor(float r, float g, float b, float a);
	void updateGlobalColor();
	
	void updateH(float h);
	void updateH();
	
	void updateMod1(float[] mod1);
	void updateMod1(float r, float g, float b, float a);
	void updateMod1();

	void updateMod2(float[] mod2);
	void updateMod2(float r, float g, float b, float a);
	void updateMod2();
	
	void updateOrigin(float[] origin);
	void updateOrigin(float x, float y);
	void updateOrigin();
	
	void updateT(float t);
	void updateT();
	
	void updateTcScale(float tcScale);
	void updateTcScale();

	void updateTex(Texture tex);
	void updateTex();
	
	void updateUseTex(int useTex);
	void updateUseTex();

	void updateViewSize(float[] viewSize);
	void updateViewSize(float x, float y);
	void updateViewSize();
	
	void setCol(FloatBuffer v, int index, float r, float g, float b, float a);
	void setCol(FloatBuffer v, int index, float[] col);
	void setCol(float[] v, int index, float r, float g, float b, float a);
	void setCol(float[] v, int index, float[] col);
	
	void setPos(FloatBuffer v, int index, float x, float y);
	void setPos(float[] v, int index, float x, float y);

	/**
	 * tOffset is the one vertex attribute absent from ICommon2DShader; both floor shaders store it
	 * as one float per vertex.
	 */
	void setTOffset(FloatBuffer v, int index, float tOffset);
	void setTOffset(float[] v, int index, float tOffset);
	
	void setTc(FloatBuffer v, int index, float u, float v1);
	void setTc(float[] v, int index, float u, float v1);
	

}
