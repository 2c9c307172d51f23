/*
 * An ImageTrack that draws through a LogoShader instead of the IntroShader it is passed. It also
 * sets a time uniform for the shader. It uses the inherited setup and fade logic, and keeps its
 * own rectangle vertex buffer.
 */
package com.dalmevel.neondash.intro;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.dalmevel.neondash.shaders.IntroShader;
import com.dalmevel.neondash.shaders.LogoShader;

import games.engine.render.Texture;
import games.engine.render.VBO;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class LogoTrack extends ImageTrack
{
	/**
	 * Shared by every LogoTrack and created on first use, bound to the shader passed on that first
	 * call.
	 */
	static VBO<LogoShader> rect = null;
	static FloatBuffer rectBuf = null;
	
	LogoShader shader;
	
	public LogoTrack(LogoShader shader, float t0, float length, Texture tex, float x, float y, float w, float h, 
			float ss, float ts, float se, float te,
			float r, float g, float b, float a, float fadeIn, float fadeOut)
	{
		super(t0, length, tex, x, y, w, h, ss, ts, se, te, r, g, b, a, fadeIn, fadeOut);
		this.shader = shader;
	}

	@Override
	protected void doRender(IntroShader ishader, float t) 
	{
		setup(t);
		
		if (alpha * fade < 0.01f)
			return;
		
		if (tex != null)
		{
			shader.updateUseTex(1);
			shader.updateTex(tex);
		}
		else
		{
			shader.updateUseTex(0);
		}
		// Runs from 0 to 1.4 across the track. Example: length 8 and t - t0 = 4 gives 0.7.
		shader.updateT(1.4f * (t - t0) / length);
		
		// Qualified so the static LogoTrack version, built for LogoShader, is the one called.
		LogoTrack.getRect(shader, 
				x, y, x + width, y + height, 
				ss, ts, se, te, 
				red, green, blue, alpha * fade).render(shader, GL20.GL_TRIANGLE_FAN);
	}

	static VBO<LogoShader> getRect(LogoShader shader, float x0, float y0, float x1, float y1, float s0,
			float t0, float s1, float t1, float r, float g, float b, float a)
	{
		if (rect == null)
		{
			rect = new VBO<LogoShader>(shader, 4, false);
			rectBuf = BufferUtils.newFloatBuffer(shader.vertexSize * 4);
		}
		// Corners go around the rectangle in order, so a triangle fan from vertex 0 covers it.
		// Each corner gets the matching texture corner.
		shader.setPos(rectBuf, 0, x0, y0);
		shader.setCol(rectBuf, 0, r, g, b, a);
		shader.setTc(rectBuf,  0, s0, t0);
		shader.setPos(rectBuf, 1, x1, y0);
		shader.setCol(rectBuf, 1, r, g, b, a);
		shader.setTc(rectBuf,  1, s1, t0);
		shader.setPos(rectBuf, 2, x1, y1);
		shader.setCol(rectBuf, 2, r, g, b, a);
		shader.setTc(rectBuf,  2, s1, t1);
		shader.setPos(rectBuf, 3, x0, y1);
		shader.setCol(rectBuf, 3, r, g, b, a);
		shader.setTc(rectBuf,  3, s0, t1);
		((Buffer) rectBuf).position(0).limit(rectBuf.capacity());
		// The shared buffer is rewritten on every call, so the returned VBO holds only the latest
		// rectangle and must be rendered before the next call.
		rect.updateVertices(rectBuf, 0, 4);
		return rect;
	}

}
