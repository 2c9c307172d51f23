/*
 * Sets up a GLSL program for drawing particles where each vertex carries a colour, a point size, a
 * position and texture coordinates. The constructor compiles the program, caches uniform locations
 * and defines a 9-float vertex layout. Update methods store each uniform on the CPU side and send
 * it to the GPU, and their no-argument forms resend the stored value. buildMesh creates a matching
 * mesh whose buffers the set methods fill by absolute index.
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

public class ParticleShader extends Shader implements ICommon2DShader
{
	public float[] globalColor = new float[4];
	public int globalColorLoc;
	public float[] origin = new float[2];
	public int originLoc;
	/**
	 * Starts at 0 until updateScale is called; updateScale() sends whatever is stored.
	 */
	public float scale = 0.0f;
	public int scaleLoc;
	/**
	 * Kept separately from viewSize; each of the two has its own uniform location and its own
	 * update methods.
	 */
	public float[] screenSize = new float[2];
	public int screenSizeLoc;
	public Texture tex = null;
	public int texLoc;
	public int useTex = 0;
	public int useTexLoc;
	public float[] viewSize = new float[2];
	public int viewSizeLoc;
	
	/**
	 * The offsets differ from a col/pos/tc layout: pointSize takes float 4, which moves pos to 5
	 * and tc to 7.
	 */
	public VertexAttrib colAtt;
	public VertexAttrib pointSizeAtt;
	public VertexAttrib posAtt;
	public VertexAttrib tcAtt;
	
	/* VARIABLES THAT TELL TEXTURES WHICH TEXTURE UNIT THEY HAVE BEEN BOUND TO */
	public int texUnit = 0;
	
	public ParticleShader() throws Exception
	{
		super(Gdx.files.internal("shaders/ParticleVS.glsl"), 
				Gdx.files.internal("shaders/ParticleFS.glsl"), 
				false);
		// A compile failure aborts construction before any location lookup, and the exception
		// message includes the shader log.
		if ( !isCompiled() )
			throw new Exception("Problem loading ParticleShader: " + getLog());
		
		globalColorLoc = getUniformLocation("globalColor");
		originLoc = getUniformLocation("origin");
		scaleLoc = getUniformLocation("scale");
		screenSizeLoc = getUniformLocation("screenSize");
		texLoc = getUniformLocation("tex");
		useTexLoc = getUniformLocation("useTex");
		viewSizeLoc = getUniformLocation("viewSize");
		
		// These four offsets must agree with the attribute order and sizes in buildMesh, or the
		// set methods write into the wrong slots.
		attribs = new VertexAttrib[4];
		attribs[0] = colAtt = new VertexAttrib(this, "col", 0, 4);
		attribs[1] = pointSizeAtt = new VertexAttrib(this, "pointSize", 4, 1);
		attribs[2] = posAtt = new VertexAttrib(this, "pos", 5, 2);
		attribs[3] = tcAtt = new VertexAttrib(this, "tc", 7, 2);
		
		// Stride in floats: 4 colour + 1 point size + 2 position + 2 texture coordinate = 9.
		vertexSize = 9;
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
	
	public void updateScale(float s)
	{
		ensure();
		scale = s;
		setUniformf(scaleLoc, s);
	}
	
	public void updateScale()
	{
		ensure();
		setUniformf(scaleLoc, scale);
	}
	
	public void updateScreenSize(float[] ss)
	{
		ensure();
		// Reads only ss[0] and ss[1]; the values are copied into screenSize rather than keeping a
		// reference to the array.
		screenSize[0] = ss[0]; screenSize[1] = ss[1];
		setUniformf(screenSizeLoc, ss[0], ss[1]);
	}
	
	public void updateScreenSize(float w, float h)
	{
		ensure();
		screenSize[0] = w; screenSize[1] = h;
		setUniformf(screenSizeLoc, w, h);
	}
	
	public void updateScreenSize()
	{
		ensure();
		setUniformf(screenSizeLoc, screenSize[0], screenSize[1]);
	}
	
	@Override
	public void updateTex(Texture tx)
	{
		ensure();
		// The texture is bound to unit texUnit first, and the sampler uniform is then set to that
		// unit number.
		tx.bind(texUnit);
		this.tex = tx;
		setUniformi(texLoc, texUnit);
	}
	
	@Override
	public void updateTex()
	{
		ensure();
		// Relies on tex having been set by updateTex(Texture); while it is still null this throws
		// NullPointerException.
		tex.bind(texUnit);
		setUniformi(texLoc, texUnit);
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
		// Attribute order and sizes (4, 1, 2, 2) must mirror the constructor's offsets 0, 4, 5 and
		// 7.
		Mesh mesh = new Mesh(isStatic, maxVert, maxIdx, 
				new VertexAttribute(VertexAttributes.Usage.Generic, 4, "col"), 
				new VertexAttribute(VertexAttributes.Usage.Generic, 1, "pointSize"),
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
		// For vertex 2 the index base is 9 times 2, which is 18, so the colour fills floats 18 to
		// 21; absolute puts do not move the buffer position.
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
	
	public void setPointSize(FloatBuffer b, int vertOffset, float ps)
	{
		// One float per vertex; for vertex 2 it lands at index 22.
		b.put(vertexSize*vertOffset + pointSizeAtt.offset, ps);
	}
	
	public void setPointSize(float[] b, int vertOffset, float ps)
	{
		b[vertexSize*vertOffset + pointSizeAtt.offset] = ps;
	}
	
	@Override
	public void setPos(FloatBuffer b, int vertOffset, float px, float py)
	{
		// For vertex 2, position lands at floats 23 and 24.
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
		// For vertex 2, texture coordinates land at floats 25 and 26, the end of that vertex's 9
		// floats.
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
