/*
 * Static rendering and resource helpers. renderBack draws an animated, shader-tinted background
 * quad using the shared rect VBO and buffer from getRect, and steps a shared frame counter on each
 * call. soundEffects collects the sound waves whose names contain neither "music" nor "boss".
 */
package com.dalmevel.neondash;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.dalmevel.neondash.shaders.IFloorShader;
import com.dalmevel.neondash.sound.LoadedSound;

import games.engine.render.Texture;
import games.engine.render.VBO;
import games.engine.resources.ResourceSet;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class GameUtils {
	
	static int backFrame = 0; 
	
	static VBO<IFloorShader> rect = null;
	static FloatBuffer rectBuf = null;
	
	public static void renderBack(NeonDashMain main, Texture[] anim, boolean solid, float tlx, float tly, float scale, float[] lo, float[] hi, float alpha, float kx, float ky) {
		// Below graphics level 2 nothing is drawn at all.
		if (main.res.gfx >= 2) {
			float tw = main.world.tw;
			float th = main.world.th;
			
			IFloorShader shader;
			if (solid) {
				shader = main.res.floorSolidShader;
			} else {
				shader = main.res.floorGasShader;
			}
			shader.updateViewSize(tw, th);
			shader.updateOrigin(tlx, tly);
			// The frame value from frame(1800) is divided by 1800 and passed to the shader as its
			// time.
			shader.updateT(main.world.frame(1800)/1800.0f);
			shader.updateH(0);
			
			// Steps one animation frame per call and wraps; with 4 textures it cycles 0,1,2,3,0.
			// An empty array makes the int modulo throw ArithmeticException.
			backFrame = (backFrame + 1) % anim.length;
			shader.updateUseTex(1);
			shader.updateTex(anim[backFrame]);
			shader.updateGlobalColor(1, 1, 1, 1);
			shader.updateMod1(lo);
			shader.updateMod2(hi);
			shader.updateTcScale(scale);
			
			// The texture origin is the offset divided by three view sizes, so tlx = 3·tw shifts
			// the texture by exactly one unit.
			float tltx = tlx / 3f / tw;
			float tlty = tly / 3f / th;
			// With d fixed at 1 this draws a single quad covering tw by th, with texture
			// coordinates spanning one unit from the origin.
			for (int d = 1, i = 0; i < d; i++) {
				float xa = tlx + i * tw/d;
				float xb = tlx + (i + 1) * tw/d;
				float xta = tltx + i * 1f/d;
				float xtb = tltx + (i + 1) * 1f/d;
				for (int j = 0; j < d; j++) {
					float ya = tly + j * th/d;
					float yb = tly + (j + 1) * th/d;
					float yta = tlty + j * 1f/d;
					float ytb = tlty + (j + 1) * 1f/d;
					getRect(shader, xa, ya, xb, yb, xta, yta, xtb, ytb, 1, 1, 1, alpha, kx, ky).render(shader, GL20.GL_TRIANGLE_FAN);
				}
			}
		}
	}
	
    public static ResourceSet soundEffects(NeonDashMain main) {
    	ResourceSet set = new ResourceSet();
    	for (LoadedSound sound : main.sounds.sounds.values()) {
    		// Lower-cased first, so "Music" and "BOSS" are excluded as well.
    		if (!sound.name.toLowerCase().contains("music")
    				&& !sound.name.toLowerCase().contains("boss"))
    			set.add(sound.wave);
    	}
    	return set;
    }
	
	
	/**
	 * The VBO and buffer are built on the first call, sized from that call's shader, and reused
	 * afterwards. The result is shared, so render it before calling again. Corners go in fan order
	 * (x1,y1), (x2,y1), (x2,y2), (x1,y2), and each gets a time offset of kx·tx + ky·ty.
	 */
	public static VBO<IFloorShader> getRect(IFloorShader shader, float x1, float y1, float x2, float y2, float tx1, float ty1, float tx2, float ty2, float r, float g, float b, float a, float kx, float ky) {
		if (rect == null) {
			rect = new VBO<IFloorShader>(shader, 4, false);
			rectBuf = BufferUtils.newFloatBuffer(4*shader.getVertexSize());
		}
		shader.setPos(rectBuf, 0, x1, y1);
		shader.setCol(rectBuf, 0, r, g, b, a);
		shader.setTc(rectBuf, 0, tx1, ty1);
		shader.setTOffset(rectBuf, 0, kx*tx1 + ky*ty1);
		shader.setPos(rectBuf, 1, x2, y1);
		shader.setCol(rectBuf, 1, r, g, b, a);
		shader.setTc(rectBuf, 1, tx2, ty1);
		shader.setTOffset(rectBuf, 1, kx*tx2 + ky*ty1);
		shader.setPos(rectBuf, 2, x2, y2);
		shader.setCol(rectBuf, 2, r, g, b, a);
		shader.setTc(rectBuf, 2, tx2, ty2);
		shader.setTOffset(rectBuf, 2, kx*tx2 + ky*ty2);
		shader.setPos(rectBuf, 3, x1, y2);
		shader.setCol(rectBuf, 3, r, g, b, a);
		shader.setTc(rectBuf, 3, tx1, ty2);
		shader.setTOffset(rectBuf, 3, kx*tx1 + ky*ty2);
		((Buffer)rectBuf).position(0).limit(rectBuf.capacity());
		rect.updateVertices(rectBuf, 0, 4);
		return rect;
	}
	
}
