/*
 * Sets up a GLSL program for drawing 2D quads with per-vertex colour, position and texture
 * coordinates, plus uniforms for clipping, a global colour, an origin, a view size and a time
 * value `t`. The constructor compiles the program, caches each uniform location and describes an
 * 8-float vertex layout. The update methods keep a CPU copy of each uniform and push it to the
 * GPU. The buildMesh method and the set methods write vertices into buffers using that same
 * layout.
 */
package com.dalmevel.neondash.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

import games.engine.render.Mesh;
import games.engine.render.Shader;
import games.engine.render.Texture;
import games.engine.render.VertexAttrib;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class LogoShader extends Shader implements ICommon2DShader
{
	/**
	 * Each uniform has a value field and a location field; the location is filled once by the
	 * constructor, and the value holds what was last passed to the matching update method so the
	 * no-argument form can resend it.
	 */
	public float[] clip = new float[4];
	public int clipLoc;
	public float[] globalColor = new float[4];
	public int globalColorLoc;
	public float[] origin = new float[2];
	public int originLoc;
	public float t = 0.0f;
	public int tLoc;
	public Texture tex = null;
	public int texLoc;
	public int useClipping = 0;
	public int useClippingLoc;
	public int useTex = 0;
	public int useTexLoc;
	public float[] viewSize = new float[2];
	public int viewSizeLoc;
	
	/**
	 * Each handle records its float offset within one vertex: col at 0, pos at 4 and tc at 6.
	 */
	public VertexAttrib colAtt;
	public VertexAttrib posAtt;
	public VertexAttrib tcAtt;
	
	/* VARIABLES THAT TELL TEXTURES WHICH TEXTURE UNIT THEY HAVE BEEN BOUND TO */
	public int texUnit = 0;
	
	public LogoShader() throws Exception
	{
		super(Gdx.files.internal("shaders/LogoVS.glsl"), 
				Gdx.files.internal("shaders/LogoFS.glsl"), 
				false);
		// Compilation is checked before any location lookup, so a failed program stops
		// construction with the shader log in the exception message.
		if ( !isCompiled() )
			throw new Exception("Problem loading LogoShader: " + getLog());
		
		clipLoc = getUniformLocation("clip");
		globalColorLoc = getUniformLocation("globalColor");
		originLoc = getUniformLocation("origin");
		tLoc = getUniformLocation("t");
		texLoc = getUniformLocation("tex");
		useClippingLoc = getUniformLocation("useClipping");
		useTexLoc = getUniformLocation("useTex");
		viewSizeLoc = getUniformLocation("viewSize");
		
		// The offsets given here must match the attribute order and sizes in buildMesh, because
		// every set method computes indices from them.
		attribs = new VertexAttrib[3];
		attribs[0] = colAtt = new VertexAttrib(this, "col", 0, 4);
		attribs[1] = posAtt = new VertexAttrib(this, "pos", 4, 2);
		attribs[2] = tcAtt = new VertexAttrib(this, "tc", 6, 2);
		
		// Stride in floats: 4 colour plus 2 position plus 2 texture coordinate gives 8, and each
		// set method multiplies the vertex index by this.
		vertexSize = 8;
	}
	
	public void updateClip(float[] v)
	{
		ensure();
		// Only v[0] to v[3] are read, so an array shorter than four throws
		// ArrayIndexOutOfBoundsException; the values are copied, so later edits to v do not change
		// the cached clip.
		clip[0] = v[0]; clip[1] = v[1]; clip[2] = v[2]; clip[3] = v[3];
		setUniformf(clipLoc, v[0], v[1], v[2], v[3]);
	}
	
	public void updateClip(float x, float y, float z, float w)
	{
		ensure();
		clip[0] = x; clip[1] = y; clip[2] = z; clip[3] = w;
		setUniformf(clipLoc, x, y, z, w);
	}
	
	public void updateClip()
	{
		ensure();
		// Resends the cached clip without changing it.
		setUniformf(clipLoc, clip[0], clip[1], clip[2], clip[3]);
	}
	
	@Override
	public void updateGlobalColor(float[] c)
	{
		ensure();
		globalColor[0] = c[0]; globalColor[1] = c[1]; globalColor[2] = c[2]; globalColor[3] = c[3];
		setUniformf(globalColorLoc, c[0], c[1], c[2], c[3]);
	}
	
	@Override
	public void updateGlobalColor(float r, float g, float b, float a)
	{
		ensure();
		globalColor[0] = r; globalColor[1] = g; globalColor[2] = b; globalColor[3] = a;
		setUniformf(globalColorLoc, r, g, b, a);
	}
	
	@Override
	public void updateGlobalColor()
	{
		ensure();
		setUniformf(globalColorLoc, globalColor[0], globalColor[1], globalColor[2], globalColor[3]);
	}
	
	@Override
	public void updateOrigin(float[] o)
	{
		ensure();
		origin[0] = o[0]; origin[1] = o[1];
		setUniformf(originLoc, o[0], o[1]);
	}
	
	@Override
	public void updateOrigin(float x, float y)
	{
		ensure();
		origin[0] = x; origin[1] = y;
		setUniformf(originLoc, x, y);
	}
	
	@Override
	public void updateOrigin()
	{
		ensure();
		setUniformf(originLoc, origin[0], origin[1]);
	}
	
	public void updateT(float t)
	{
		ensure();
		this.t = t;
		setUniformf(tLoc, t);
	}
	
	public void updateT()
	{
		ensure();
		setUniformf(tLoc, t);
	}
	
	@Override
	public void updateTex(Texture tx)
	{
		ensure();
		// The texture is bound to unit texUnit and the sampler uniform receives that unit number,
		// not a texture handle.
		tx.bind(texUnit);
		this.tex = tx;
		setUniformi(texLoc, texUnit);
	}
	
	@Override
	public void updateTex()
	{
		ensure();
		// If no texture was ever passed to updateTex(Texture), tex is still null and this line
		// throws NullPointerException.
		tex.bind(texUnit);
		setUniformi(texLoc, texUnit);
	}
	
	public void updateUseClipping(int i)
	{
		ensure();
		useClipping = i;
		setUniformi(useClippingLoc, i);
	}
	
	public void updateUseClipping()
	{
		ensure();
		setUniformi(useClippingLoc, useClipping);
	}
	
	@Override
	public void updateUseTex(int i)
	{
		ensure();
		useTex = i;
		setUniformi(useTexLoc, i);
	}
	
	@Override
	public void updateUseTex()
	{
		ensure();
		setUniformi(useTexLoc, useTex);
	}
	
	@Override
	public void updateViewSize(float[] v)
	{
		ensure();
		viewSize[0] = v[0]; viewSize[1] = v[1];
		setUniformf(viewSizeLoc, v[0], v[1]);
	}
	
	@Override
	public void updateViewSize(float w, float h)
	{
		ensure();
		viewSize[0] = w; viewSize[1] = h;
		setUniformf(viewSizeLoc, w, h);
	}
	
	@Override
	public void updateViewSize()
	{
		ensure();
		setUniformf(viewSizeLoc, viewSize[0], viewSize[1]);
	}
	
	@Override
	public Mesh buildMesh(boolean isStatic, int maxVert, int maxIdx)
	{
		// The attribute order and component counts (4, 2, 2) reproduce the col/pos/tc offsets set
		// in the constructor.
		Mesh mesh = new Mesh(isStatic, maxVert, maxIdx, 
				new VertexAttribute(VertexAttributes.Usage.Generic, 4, "col"), 
				new VertexAttribute(VertexAttributes.Usage.Generic, 2, "pos"),
				new VertexAttribute(VertexAttributes.Usage.Generic, 2, "tc")
				);
		FloatBuffer vertices = mesh.getVerticesBuffer();
		((Buffer) vertices).limit(vertices.capacity());
		ShortBuffer indices = mesh.getIndicesBuffer();
		((Buffer) indices).limit(indices.capacity());
		return mesh;
	}
	
	@Override
	public void setCol(FloatBuffer b, int vertOffset, float r, float g, float blue, float a)
	{
		// Index is stride times vertex plus attribute offset; for vertex 3 the colour goes to
		// floats 24 to 27. Absolute puts leave the buffer position untouched.
		b.put(vertexSize*vertOffset + colAtt.offset, r);
		b.put(vertexSize*vertOffset + colAtt.offset + 1, g);
		b.put(vertexSize*vertOffset + colAtt.offset + 2, blue);
		b.put(vertexSize*vertOffset + colAtt.offset + 3, a);
	}
	
	@Override
	public void setCol(FloatBuffer b, int vertOffset, float[] color)
	{
		b.put(vertexSize*vertOffset + colAtt.offset, color[0]);
		b.put(vertexSize*vertOffset + colAtt.offset + 1, color[1]);
		b.put(vertexSize*vertOffset + colAtt.offset + 2, color[2]);
		b.put(vertexSize*vertOffset + colAtt.offset + 3, color[3]);
	}
	
	@Override
	public void setCol(float[]b, int vertOffset, float r, float g, float blue, float a)
	{
		// Same indexing as the FloatBuffer forms, for callers that fill a plain array; the
		// parameter is named blue because b is the target.
		b[vertexSize*vertOffset + colAtt.offset] = r;
		b[vertexSize*vertOffset + colAtt.offset + 1] = g;
		b[vertexSize*vertOffset + colAtt.offset + 2] = blue;
		b[vertexSize*vertOffset + colAtt.offset + 3] = a;
	}
	
	@Override
	public void setCol(float[]b, int vertOffset, float[] color)
	{
		b[vertexSize*vertOffset + colAtt.offset] = color[0];
		b[vertexSize*vertOffset + colAtt.offset + 1] = color[1];
		b[vertexSize*vertOffset + colAtt.offset + 2] = color[2];
		b[vertexSize*vertOffset + colAtt.offset + 3] = color[3];
	}
	
	@Override
	public void setPos(FloatBuffer b, int vertOffset, float px, float py)
	{
		// For vertex 3, position lands at floats 28 and 29.
		b.put(vertexSize*vertOffset + posAtt.offset, px);
		b.put(vertexSize*vertOffset + posAtt.offset + 1, py);
	}
	
	@Override
	public void setPos(float[] b, int vertOffset, float px, float py)
	{
		b[vertexSize*vertOffset + posAtt.offset] = px;
		b[vertexSize*vertOffset + posAtt.offset + 1] = py;
	}
	
	@Override
	public void setTc(FloatBuffer b, int vertOffset, float tcx, float tcy)
	{
		// For vertex 3, texture coordinates land at floats 30 and 31, the last two of that vertex.
		b.put(vertexSize*vertOffset + tcAtt.offset, tcx);
		b.put(vertexSize*vertOffset + tcAtt.offset + 1, tcy);
	}
	
	@Override
	public void setTc(float[] b, int vertOffset, float tcx, float tcy)
	{
		b[vertexSize*vertOffset + tcAtt.offset] = tcx;
		b[vertexSize*vertOffset + tcAtt.offset + 1] = tcy;
	}
}
