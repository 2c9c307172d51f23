/*
 * Draws one rectangle, textured or flat-colored, during a time window, blending its position,
 * size, texture coordinates and color from start to end keyframes. The shorter constructors all
 * pass through to the full one, filling in a null texture, zero texture coordinates or equal start
 * and end values. Each frame doRender calls setup(t) first, which writes the per-frame fields that
 * the drawing code then reads.
 */
package com.dalmevel.neondash.intro;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.shaders.IntroShader;

import games.engine.render.Texture;

public class ImageTrack extends Track 
{
	Texture tex, mod;
	/**
	 * Start (0) and end (1) keyframes; ss/ts and se/te are the texture coordinates given as the
	 * rectangle's s0,t0 and s1,t1 corners.
	 */
	float x0, y0, x1, y1, w0, h0, w1, h1, ss0, ts0, ss1, ts1, se0, te0, se1, te1;
	float r0, g0, b0, a0, r1, g1, b1, a1, fadeIn, fadeOut;
	/**
	 * Per-frame values written by setup and read by doRender and LogoTrack; they describe only the
	 * last t passed in.
	 */
	float x, y, width, height, ss, ts, se, te, red, green, blue, alpha, fade, progress;
	
	public ImageTrack(float t0, float length, float x0, float y0, float x1, float y1, float w0, float h0, float w1, float h1, 
			float r0, float g0, float b0, float a0, float r1, float g1, float b1, float a1, float fadeIn, float fadeOut)
	{
		// Flat-color variant: with a null texture doRender switches texturing off, so the zero
		// texture coordinates are never sampled.
		this(t0, length, null, x0, y0, x1, y1, w0, h0, w1, h1, 0, 0, 0, 0, 0, 0, 0, 0, r0, g0, b0, a0, r1, g1, b1, a1, fadeIn, fadeOut);
	}
	
	public ImageTrack(float t0, float length, Texture tex, float x, float y, float w, float h, float ss, float ts, float se, float te,
			float r, float g, float b, float a, float fadeIn, float fadeOut)
	{
		// Static variant: start and end values are equal, so interpolation gives the same result
		// at any progress.
		this(t0, length, tex, x, y, x, y, w, h, w, h, ss, ts, ss, ts, se, te, se, te, r, g, b, a, r, g, b, a, fadeIn, fadeOut);
	}
	
	public ImageTrack(float t0, float length, Texture tex, Texture mod, float x, float y, float w, float h, float ss, float ts, float se, float te,
			float r, float g, float b, float a, float fadeIn, float fadeOut)
	{
		this(t0, length, tex, mod, x, y, x, y, w, h, w, h, ss, ts, ss, ts, se, te, se, te, r, g, b, a, r, g, b, a, fadeIn, fadeOut);
	}
	
	public ImageTrack(float t0, float length, Texture tex, float x0, float y0, float x1, float y1, float w0, float h0, float w1, float h1, 
			float ss0, float ts0, float ss1, float ts1, float se0, float te0, float se1, float te1,
			float r0, float g0, float b0, float a0, float r1, float g1, float b1, float a1, float fadeIn, float fadeOut)
	{
		this(t0, length, tex, null, x0, y0, x1, y1, w0, h0, w1, h1, ss0, ts0, ss1, ts1, se0, te0, se1, te1, r0, g0, b0, a0, r1, g1, b1, a1, fadeIn, fadeOut);
	}
	
	public ImageTrack(float t0, float length, Texture tex, Texture mod, float x0, float y0, float x1, float y1, float w0, float h0, float w1, float h1, 
			float ss0, float ts0, float ss1, float ts1, float se0, float te0, float se1, float te1,
			float r0, float g0, float b0, float a0, float r1, float g1, float b1, float a1, float fadeIn, float fadeOut)
	{
		super(t0, length);
		this.tex = tex;
		this.mod = mod;
		this.x0 = x0; this.y0 = y0;
		this.x1 = x1; this.y1 = y1;
		this.w0 = w0; this.h0 = h0;
		this.w1 = w1; this.h1 = h1;
		this.ss0 = ss0; this.ts0 = ts0;
		this.ss1 = ss1; this.ts1 = ts1;
		this.se0 = se0; this.te0 = te0;
		this.se1 = se1; this.te1 = te1;
		this.r0 = r0; this.g0 = g0; this.b0 = b0; this.a0 = a0;
		this.r1 = r1; this.g1 = g1; this.b1 = b1; this.a1 = a1;
		this.fadeIn = fadeIn; this.fadeOut = fadeOut;
	}
	
	void setup(float t)
	{
		// A length of zero or less gives progress 1, so the end keyframe is used. Progress is not
		// clamped, so values stay between the keyframes only while t is inside the window.
		progress = length > 0 ? (t - t0) / length : 1;
		// smoothstep easing
		progress = 3 * progress * progress - 2 * progress * progress * progress;
		x = x0 + progress * (x1 - x0);
		y = y0 + progress * (y1 - y0);
		width = w0 + progress * (w1 - w0);
		height = h0 + progress * (h1 - h0);
		ss = ss0 + progress * (ss1 - ss0);
		ts = ts0 + progress * (ts1 - ts0);
		se = se0 + progress * (se1 - se0);
		te = te0 + progress * (te1 - te0);
		red = r0 + progress * (r1 - r0);
		green = g0 + progress * (g1 - g0);
		blue = b0 + progress * (b1 - b0);
		alpha = a0 + progress * (a1 - a0);
		// A negative length only fades in; a zero length takes the other branch.
		if (length < 0)
		{
			fade = (t - t0) < fadeIn ? ((t - t0) / fadeIn) : 1.0f;
		}
		else
		{
			// The smaller of the fade-in ramp and the fade-out ramp. Example: length 10, fadeOut 3
			// and t - t0 = 8.5 gives 1 - (8.5 - 10 + 3)/3 = 0.5. A fadeIn of 0 is never divided
			// by, because 0 < 0 is false.
			fade = Math.min((t - t0) < fadeIn ? ((t - t0) / fadeIn) : 1,
					(t - t0) > length - fadeOut ? 1 - (t - t0 - length + fadeOut) / fadeOut : 1);
		}
	}
	
	@Override
	protected void doRender(IntroShader shader, float t) 
	{
		setup(t);
		
		// Skips drawing when the effective opacity is below 0.01. setup has already refreshed the
		// fields either way.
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
		
		// Corners are the origin plus the size, and the fade scales only the alpha. The result is
		// drawn as a triangle fan.
		getRect(shader, 
				x, y, x + width, y + height, 
				ss, ts, se, te, 
				red, green, blue, alpha * fade).render(shader, GL20.GL_TRIANGLE_FAN);
	}
}
