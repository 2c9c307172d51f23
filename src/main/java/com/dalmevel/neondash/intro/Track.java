/*
 * Base class for timed sequence elements. render draws only during the window from t0 to
 * t0+length, where a negative length means the track never ends, and passes drawing to the
 * subclass. getRect fills one static four-vertex buffer and VBO, created on the first call from
 * that call's shader. Each call rewrites them, so the returned VBO holds only the latest
 * rectangle.
 */
package com.dalmevel.neondash.intro;

import com.badlogic.gdx.utils.BufferUtils;
import com.dalmevel.neondash.shaders.IntroShader;

import games.engine.render.VBO;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public abstract class Track {
	float t0,length;
	
	public Track(float t0,float length) {
		this.t0=t0;
		this.length=length;
	}
	
	public final void render(IntroShader shader,float t) {
		// With t0=10 and length=8, the track is drawn for 10 ≤ t < 18.
		if(t < t0 || (length >= 0 && t >= t0+length))
			return;
		doRender(shader,t);
	}
	
	static VBO<IntroShader> rect=null;
	static FloatBuffer rectBuf=null;
	static VBO<IntroShader> getRect(IntroShader s,float x1,float y1,float x2,float y2,float s0,float t0,float s1,float t1,float r,float g,float b,float a) {
		if(rect == null) {
			rect=new VBO<IntroShader>(s,4,false);
			rectBuf=BufferUtils.newFloatBuffer(s.vertexSize*4);
		}
		// Corners go (x1,y1), (x2,y1), (x2,y2), (x1,y2), each with its matching texture coordinate
		// and the same colour.
		s.setPos(rectBuf,0,x1,y1);
		s.setCol(rectBuf,0,r,g,b,a);
		s.setTc(rectBuf,0,s0,t0);
		s.setPos(rectBuf,1,x2,y1);
		s.setCol(rectBuf,1,r,g,b,a);
		s.setTc(rectBuf,1,s1,t0);
		s.setPos(rectBuf,2,x2,y2);
		s.setCol(rectBuf,2,r,g,b,a);
		s.setTc(rectBuf,2,s1,t1);
		s.setPos(rectBuf,3,x1,y2);
		s.setCol(rectBuf,3,r,g,b,a);
		s.setTc(rectBuf,3,s0,t1);
		((Buffer)rectBuf).position(0).limit(rectBuf.capacity());
		rect.updateVertices(rectBuf,0,4);
		return rect;
	}
	
	protected abstract void doRender(IntroShader s,float t);
}
