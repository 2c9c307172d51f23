/*
 * Builds small 2D meshes for immediate drawing: each getter writes positions, colours and texture
 * coordinates into one of three shared scratch buffers and uploads them to a matching shared VBO,
 * which it returns. The short overloads fill in default colours or texture ranges and funnel into
 * the full versions. Because the same VBO object comes back each time, a caller must render it
 * before the next call that fills the same one; getRect and getRectTrans share one, and
 * getQuadLine, getTri and the getQuad variants share another.
 */
package com.dalmevel.neondash;

import com.badlogic.gdx.utils.BufferUtils;
import com.dalmevel.neondash.shaders.Common2DShader;
import com.dalmevel.neondash.shaders.ICommon2DShader;

import games.engine.render.VBO;

import java.nio.FloatBuffer;

public class Shapes
{
	/**
	 * Set from outside before any getter runs; its vertexSize sizes the buffers, and each VBO is
	 * built with whichever shader is here on first use.
	 */
	public static Common2DShader shader = null;
	
	static VBO<ICommon2DShader> line = null;
	static FloatBuffer lineBuf = null;
	static VBO<ICommon2DShader> rect = null;
	static FloatBuffer rectBuf = null;
	
	/**
	 * Takes all four components from col, alpha included, while the next overload takes only RGB
	 * from col and alpha from a.
	 */
	public static VBO<ICommon2DShader> getLine(float x1, float y1, float x2, float y2, float[] col, boolean fade)
	{
		return getLine(x1,y1,x2,y2,col[0],col[1],col[2],col[3], fade);
	}
	
	public static VBO<ICommon2DShader> getLine(float x1, float y1, float x2, float y2, float[] col, float a, boolean fade)
	{
		return getLine(x1,y1,x2,y2,col[0],col[1],col[2],a, fade);
	}
	
	public static VBO<ICommon2DShader> getLine(float x1, float y1, float x2, float y2,
			float r, float g, float b, float a, boolean fade)
	{
		if (line == null)
		{
			line = new VBO<ICommon2DShader>(shader,2,false);
			lineBuf = BufferUtils.newFloatBuffer(shader.vertexSize * 2);
		}
		shader.setPos(lineBuf,0, x1,y1);
		shader.setCol(lineBuf, 0, r,g,b,a);
		shader.setPos(lineBuf,1, x2,y2);
		// With fade, the end vertex gets alpha 0 while the start keeps a.
		if (fade)
			shader.setCol(lineBuf, 1, r,g,b,0);
		else
			shader.setCol(lineBuf, 1, r,g,b,a);
		line.updateVertices(lineBuf);
		return line;
	}
	
	static FloatBuffer quadBuf = null;
	static VBO<ICommon2DShader> quad = null;
	
	/**
	 * Builds a quad of the given width centred on the segment, with s running across it and t
	 * along it.
	 */
	public static VBO<ICommon2DShader> getQuadLine(float x1, float y1, float x2, float y2, float width,
			float s0, float t0, float s1, float tfact,
			float r, float g, float b, float a)
	{
		if (quad == null)
		{
			quad = new VBO<ICommon2DShader>(shader,4,false);
			quadBuf = BufferUtils.newFloatBuffer(shader.vertexSize * 4);
		}
		// Coinciding endpoints make l zero and the offsets below NaN.
		float l=(float)Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
	    
	    // (nx, ny) is half the width along the segment's perpendicular. Example: (0,0) to (10,0)
	    // with width 2 gives l = 10, nx = 0, ny = -1, so the corners are (0,1), (0,-1), (10,-1),
	    // (10,1).
	    float nx = 0.5f*width*(y2-y1)/l;
	    float ny = 0.5f*width*(x1-x2)/l;
	    
	    // t grows with length over width, so the texture repeats at a steady rate; the example
	    // above with tfact 1 gives t1 = t0 + 5.
	    float t1 = t0 + l * tfact/width;
		shader.setPos(quadBuf,0, x1-nx,y1-ny);
		shader.setCol(quadBuf,0, r,g,b,a);
		shader.setTc(quadBuf,0, s0,t0);
		shader.setPos(quadBuf,1, x1+nx,y1+ny);
		shader.setCol(quadBuf,1, r,g,b,a);
		shader.setTc(quadBuf,1, s1,t0);
		shader.setPos(quadBuf,2, x2+nx,y2+ny);
		shader.setCol(quadBuf,2, r,g,b,a);
		shader.setTc(quadBuf,2, s1,t1);
		shader.setPos(quadBuf,3, x2-nx,y2-ny);
		shader.setCol(quadBuf,3, r,g,b,a);
		shader.setTc(quadBuf,3, s0,t1);
		// Rewinds the buffer over all four vertices before the upload.
		quadBuf.position(0);
		quadBuf.limit(quadBuf.capacity());
		quad.updateVertices(quadBuf, 0, 4);
		return quad;
	}
	
	public static VBO<ICommon2DShader> getRect(float x1, float y1, float x2, float y2, float[] col, float a)
	{
		return getRect(x1,y1,x2,y2,col[0],col[1],col[2],a);
	}
	
	public static VBO<ICommon2DShader> getRect(float x1, float y1, float x2, float y2, float r, float g, float b, float a)
	{
		return getRect(x1,y1,x2,y2,0,0,1,1,r,g,b,a);
	}
	
	public static VBO<ICommon2DShader> getRect(float x1, float y1, float x2, float y2, float s0, float t0, float s1, float t1,
			float[] col)
	{
		return getRect(x1,y1,x2,y2,s0,t0,s1,t1,col[0],col[1],col[2],col[3]);
	}
	
	public static VBO<ICommon2DShader> getRect(float x1, float y1, float x2, float y2, float s0, float t0, float s1, float t1,
			float[] col, float a)
	{
		return getRect(x1,y1,x2,y2,s0,t0,s1,t1,col[0],col[1],col[2], a);
	}
	
	/**
	 * Corners go (x1,y1), (x2,y1), (x2,y2), (x1,y2) around the rectangle, so the four vertices
	 * form a valid triangle fan.
	 */
	public static VBO<ICommon2DShader> getRect(float x1, float y1, float x2, float y2, float s0, float t0, float s1, float t1,
			float r, float g, float b, float a)
	{
		if (rect == null)
		{
			rect = new VBO<ICommon2DShader>(shader,4,false);
			rectBuf = BufferUtils.newFloatBuffer(shader.vertexSize * 4);
		}
		shader.setPos(rectBuf,0, x1,y1);
		shader.setCol(rectBuf,0, r,g,b,a);
		shader.setTc(rectBuf,0, s0,t0);
		shader.setPos(rectBuf,1, x2,y1);
		shader.setCol(rectBuf,1, r,g,b,a);
		shader.setTc(rectBuf,1, s1,t0);
		shader.setPos(rectBuf,2, x2,y2);
		shader.setCol(rectBuf,2, r,g,b,a);
		shader.setTc(rectBuf,2, s1,t1);
		shader.setPos(rectBuf,3, x1,y2);
		shader.setCol(rectBuf,3, r,g,b,a);
		shader.setTc(rectBuf,3, s0,t1);
		rectBuf.position(0);
		rectBuf.limit(rectBuf.capacity());
		rect.updateVertices(rectBuf, 0, 4);
		return rect;
	}
	
	public static VBO<ICommon2DShader> getRectTrans(float x1, float y1, float x2, float y2, float s0, float t0, float s1, float t1,
			float[] col, float a)
	{
		return getRectTrans(x1,y1,x2,y2,s0,t0,s1,t1,col[0],col[1],col[2],a);
	}
	
	/**
	 * Same corners as getRect, but the texture is transposed: s changes along y and t along x, so
	 * corner (x2, y1) gets (s0, t1) instead of (s1, t0).
	 */
	public static VBO<ICommon2DShader> getRectTrans(float x1, float y1, float x2, float y2, float s0, float t0, float s1, float t1,
			float r, float g, float b, float a)
	{
		if (rect == null)
		{
			rect = new VBO<ICommon2DShader>(shader,4,false);
			rectBuf = BufferUtils.newFloatBuffer(shader.vertexSize * 4);
		}
		shader.setPos(rectBuf,0, x1,y1);
		shader.setCol(rectBuf,0, r,g,b,a);
		shader.setTc(rectBuf,0, s0,t0);
		shader.setPos(rectBuf,1, x2,y1);
		shader.setCol(rectBuf,1, r,g,b,a);
		shader.setTc(rectBuf,1, s0,t1);
		shader.setPos(rectBuf,2, x2,y2);
		shader.setCol(rectBuf,2, r,g,b,a);
		shader.setTc(rectBuf,2, s1,t1);
		shader.setPos(rectBuf,3, x1,y2);
		shader.setCol(rectBuf,3, r,g,b,a);
		shader.setTc(rectBuf,3, s1,t0);
		rectBuf.position(0);
		rectBuf.limit(rectBuf.capacity());
		rect.updateVertices(rectBuf, 0, 4);
		return rect;
	}
	
	/**
	 * Equilateral triangle inscribed in radius r around (x, y), its first corner at angle ang and
	 * the others 120 and 240 degrees further on.
	 */
	public static VBO<ICommon2DShader> getTriFromAng(float x, float y, float r, float ang, float[] col)
	{
		return getTri((float)Math.cos(ang) * r + x, (float)Math.sin(ang) * r + y,
				(float)Math.cos(ang + 2*Math.PI/3) * r + x, (float)Math.sin(ang + 2*Math.PI/3) * r + y,
				(float)Math.cos(ang + 4*Math.PI/3) * r + x, (float)Math.sin(ang + 4*Math.PI/3) * r + y, col);
	}
	
	/**
	 * Rotates (vx, vy) twice by 120 degrees toward negative angles to get the other corners, so
	 * (vx, vy) is the tip and its length the circumradius. Example: v = (1, 0) gives (-0.5,
	 * -0.866) and (-0.5, 0.866).
	 */
	public static VBO<ICommon2DShader> getTriFromDir(float x, float y, float vx, float vy, float[] col)
	{
		float ca = (float)Math.cos(2*Math.PI/3);
		float sa = (float)Math.sin(2*Math.PI/3);
		float rvx = vx * ca + sa * vy;
		float rvy = vy * ca - vx * sa;
		float rrvx = rvx * ca + sa * rvy;
		float rrvy = rvy * ca - rvx * sa;
		return getTri(x+vx, y+vy, x+rvx, y+rvy, x+rrvx, y+rrvy, col);
	}
	
	/**
	 * Repeats the first vertex as the fourth, so the quad's second fan triangle has zero area and
	 * only the triangle shows.
	 */
	public static VBO<ICommon2DShader> getTri(float x1, float y1, float x2, float y2, float x3, float y3, float[] col)
	{
		return getQuad(x1,y1,x2,y2,x3,y3,x1,y1,col);
	}
	public static VBO<ICommon2DShader> getTri(float x1, float y1, float x2, float y2, float x3, float y3,
			float s1, float t1, float s2, float t2, float s3, float t3, float[] col)
	{
		return getQuad(x1,y1,x2,y2,x3,y3,x1,y1,s1,t1,s2,t2,s3,t3,s1,t1,col);
	}
	
	public static VBO<ICommon2DShader> getQuad(float x1, float y1, float x2, float y2, float x3, float y3,
			float x4, float y4, float[] col)
	{
		return getQuad(x1,y1,x2,y2,x3,y3,x4,y4,0,0,1,1,col);
	}
	
	/**
	 * Spreads the texture rectangle over the corners in order: (s1,t1), (s2,t1), (s2,t2), (s1,t2).
	 */
	public static VBO<ICommon2DShader> getQuad(float x1, float y1, float x2, float y2, float x3, float y3,
			float x4, float y4, float s1, float t1, float s2, float t2, float[] col)
	{
		return getQuad(x1,y1,x2,y2,x3,y3,x4,y4,s1,t1, s2,t1, s2,t2, s1,t2, col);
	}
	
	public static VBO<ICommon2DShader> getQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
			float s1, float t1, float s2, float t2, float s3, float t3, float s4, float t4, float[] col)
	{
		if (quad == null)
		{
			quad = new VBO<ICommon2DShader>(shader,4,false);
			quadBuf = BufferUtils.newFloatBuffer(shader.vertexSize * 4);
		}
		shader.setPos(quadBuf,0, x1,y1);
		shader.setCol(quadBuf,0, col);
		shader.setTc(quadBuf,0, s1,t1);
		shader.setPos(quadBuf,1, x2,y2);
		shader.setCol(quadBuf,1, col);
		shader.setTc(quadBuf,1, s2,t2);
		shader.setPos(quadBuf,2, x3,y3);
		shader.setCol(quadBuf,2, col);
		shader.setTc(quadBuf,2, s3,t3);
		shader.setPos(quadBuf,3, x4,y4);
		shader.setCol(quadBuf,3, col);
		shader.setTc(quadBuf,3, s4,t4);
		quadBuf.position(0);
		quadBuf.limit(quadBuf.capacity());
		quad.updateVertices(quadBuf, 0, 4);
		return quad;
	}
	
	public static VBO<ICommon2DShader> getQuadFromAng(float x, float y, float r, float ang, float[] col)
	{
		return getQuadFromAng(x,y,r,ang,0,0,1,1,col);
	}
	
	/**
	 * Square of side 2r centred on (x, y) and rotated by ang, with d as one side vector. Example:
	 * ang = 0 gives d = (0, -2r) and corners (x+r, y-r), (x+r, y+r), (x-r, y+r), (x-r, y-r).
	 */
	public static VBO<ICommon2DShader> getQuadFromAng(float x, float y, float r, float ang, 
			float s0, float t0, float s1, float t1, float[] col)
	{
		float ca = (float)Math.cos(ang);
		float sa = (float)Math.sin(ang);
		float dx = 2*r*sa;
		float dy = -2*r*ca;
		float x0 = 0.5f*dx + x - 0.5f*dy;
		float y0 = 0.5f*dx + y + 0.5f*dy;
		
		return getQuad(x0,y0,x0-dx,y0-dy,x0+dy-dx,y0-dx-dy,x0+dy,y0-dx,
				s0,t0,s1,t1,col);
	}
	
	/**
	 * Square centred on (x, y) whose side is the length of (dx, dy), with corners in the opposite
	 * order to getQuadFromAng. Example: d = (2, 0) gives (x+1, y+1), (x+1, y-1), (x-1, y-1), (x-1,
	 * y+1).
	 */
	public static VBO<ICommon2DShader> getQuadFromDir(float x, float y, float dx, float dy, float[] col)
	{
		float x0 = 0.5f*dx + x - 0.5f*dy;
		float y0 = 0.5f*dy + y + 0.5f*dx;
		return getQuad(x0,y0,x0+dy,y0-dx,x0+dy-dx,y0-dx-dy,x0-dx,y0-dy, col);
	}
}
