/*
 * Wraps the level-surface GLSL program pair, compiling it at construction and throwing with the
 * compile log on failure. Each uniform it sends is also cached in a field: global color, h,
 * origin, t, view size, texture toggle and texture. So each has a setter that stores and uploads
 * the value, and a no-argument form that re-uploads the cache. Vertices use an interleaved 9-float
 * record of col, pos, a single tOffset float and tc, which buildMesh mirrors and the per-attribute
 * setters write into by vertex index.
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

public class LevelSurfaceShader extends Shader implements ILevelSurfaceShader, ICommon2DShader
{
	public VertexAttrib colAtt;

	public float[] globalColor = new float[4];

	/**
	 * Cached scalar uniform h; it starts at 0 and reaches the program only through updateH.
	 */
	public float h = 0;
	public VertexAttrib tOffsetAtt;
	public float[] origin = new float[2];
	public VertexAttrib posAtt;
	public Texture tex = null;
	public VertexAttrib tcAtt;
	public float t = 0.f;

	// All uniform locations
	public int globalColorLoc, originLoc, texLoc, useTexLoc, viewSizeLoc;
	public int hLoc, tLoc;
	public int useTex = 0;
	public float[] viewSize = new float[2];
	///< texUnit hint for binding
	public int texUnit = 0;

	/**
	 * Throws with the compile log instead of returning an instance whose program failed to build.
	 */
	public LevelSurfaceShader() throws Exception
	{
		super(Gdx.files.internal("shaders/LevelSurfaceVS.glsl"), Gdx.files
				.internal("shaders/LevelSurfaceFS.glsl"), true);

		if (!isCompiled())
			throw new Exception("Problem loading LevelSurfaceShader: " + this.getLog());

		// Get all uniform locations
		this.globalColorLoc = this.getUniformLocation("globalColor");
		this.hLoc = this.getUniformLocation("h");
		this.originLoc = this.getUniformLocation("origin");
		this.tLoc = this.getUniformLocation("t");
		this.texLoc = this.getUniformLocation("tex");
		this.useTexLoc = this.getUniformLocation("useTex");
		this.viewSizeLoc = this.getUniformLocation("viewSize");

		// Get all attributes and the vertex memory layout
		this.attribs = new VertexAttrib[4];
		this.colAtt = this.attribs[0] = new VertexAttrib(this, "col", 0, 4);
		this.posAtt = this.attribs[1] = new VertexAttrib(this, "pos", 4, 2);
		// tOffset takes one float at offset 6, which moves tc to 7 and makes each record 4 + 2 + 1
		// + 2 = 9 floats. vertexSize must track this sum, or every setter writes into the wrong
		// vertex.
		this.tOffsetAtt = this.attribs[2] = new VertexAttrib(this, "tOffset", 6, 1);
		this.tcAtt = this.attribs[3] = new VertexAttrib(this, "tc", 7, 2);
		this.vertexSize = 9;
	}

	@Override
	public void updateGlobalColor(float[] v)
	{
		this.ensure();
		this.globalColor[0] = v[0];
		this.globalColor[1] = v[1];
		this.globalColor[2] = v[2];
		this.globalColor[3] = v[3];
		this.setUniformf(this.globalColorLoc, v[0], v[1], v[2], v[3]);
	}

	@Override
	public void updateGlobalColor(float r, float g, float b, float a)
	{
		this.ensure();
		this.globalColor[0] = r;
		this.globalColor[1] = g;
		this.globalColor[2] = b;
		this.globalColor[3] = a;
		this.setUniformf(this.globalColorLoc, r, g, b, a);
	}

	@Override
	public void updateGlobalColor()
	{
		this.ensure();
		this.setUniformf(this.globalColorLoc, this.globalColor[0], this.globalColor[1], this.globalColor[2],
				this.globalColor[3]);
	}

	/**
	 * The value is cached in h as well as uploaded, so a later updateH() re-sends it.
	 */
	@Override
	public void updateH(float v)
	{
		this.ensure();
		this.h = v;
		this.setUniformf(this.hLoc, v);
	}

	@Override
	public void updateH()
	{
		this.ensure();
		this.setUniformf(this.hLoc, this.h);
	}

	@Override
	public void updateOrigin(float[] xy)
	{
		this.ensure();
		this.origin[0] = xy[0];
		this.origin[1] = xy[1];
		this.setUniformf(this.originLoc, xy[0], xy[1]);
	}

	@Override
	public void updateOrigin(float x, float y)
	{
		this.ensure();
		this.origin[0] = x;
		this.origin[1] = y;
		this.setUniformf(this.originLoc, x, y);
	}

	@Override
	public void updateOrigin()
	{
		this.ensure();
		this.setUniformf(this.originLoc, this.origin[0], this.origin[1]);
	}

	/**
	 * The parameter shadows the field t, so this.t is needed to update the cache.
	 */
	@Override
	public void updateT(float t)
	{
		this.ensure();
		this.t = t;
		this.setUniformf(this.tLoc, t);
	}

	@Override
	public void updateT()
	{
		this.ensure();
		this.setUniformf(this.tLoc, this.t);
	}

	/**
	 * Binds the texture to texUnit, caches it, and sets the tex sampler uniform to that unit
	 * number.
	 */
	@Override
	public void updateTex(Texture texture)
	{
		this.ensure();
		texture.bind(this.texUnit);
		this.tex = texture;
		this.setUniformi(this.texLoc, this.texUnit);
	}

	/**
	 * Needs a prior updateTex(Texture), because tex starts null and the bind would throw
	 * NullPointerException.
	 */
	@Override
	public void updateTex()
	{
		this.ensure();
		this.tex.bind(this.texUnit);
		this.setUniformi(this.texLoc, this.texUnit);
	}

	@Override
	public void updateUseTex(int useTex)
	{
		this.ensure();
		this.useTex = useTex;
		this.setUniformi(this.useTexLoc, useTex);
	}

	@Override
	public void updateUseTex()
	{
		this.ensure();
		this.setUniformi(this.useTexLoc, this.useTex);
	}

	@Override
	public void updateViewSize(float[] v)
	{
		this.ensure();
		this.viewSize[0] = v[0];
		this.viewSize[1] = v[1];
		this.setUniformf(this.viewSizeLoc, v[0], v[1]);
	}

	/**
	 * Here the parameter h is the view height and shadows the field h, which caches the separate h
	 * uniform and is left untouched.
	 */
	@Override
	public void updateViewSize(float w, float h)
	{
		this.ensure();
		this.viewSize[0] = w;
		this.viewSize[1] = h;
		this.setUniformf(this.viewSizeLoc, w, h);
	}

	@Override
	public void updateViewSize()
	{
		this.ensure();
		this.setUniformf(this.viewSizeLoc, this.viewSize[0], this.viewSize[1]);
	}

	/**
	 * The attribute order and sizes (4, 2, 1, 2) must stay in step with the attribs array, so data
	 * written by the setters lines up with the mesh.
	 */
	@Override
	public Mesh buildMesh(boolean isStatic, int maxVertices, int maxIndices)
	{
		Mesh mesh = new Mesh(isStatic, maxVertices, maxIndices,
				new VertexAttribute(VertexAttributes.Usage.Generic, 4, "col"),
				new VertexAttribute(VertexAttributes.Usage.Generic, 2, "pos"),
				new VertexAttribute(VertexAttributes.Usage.Generic, 1, "tOffset"),
				new VertexAttribute(VertexAttributes.Usage.Generic, 2, "tc"));
		// Limits are raised to capacity because absolute puts at or beyond the limit throw
		// IndexOutOfBoundsException. The cast to Buffer makes the call resolve to
		// Buffer.limit(int).
		FloatBuffer buff = mesh.getVerticesBuffer();
		((Buffer) buff).limit(buff.capacity());
		ShortBuffer ibuff = mesh.getIndicesBuffer();
		((Buffer) ibuff).limit(ibuff.capacity());
		return mesh;
	}

	/**
	 * For index 2, the four color floats go to 18, 19, 20 and 21; absolute puts leave the buffer
	 * position unchanged.
	 */
	@Override
	public void setCol(FloatBuffer vertices, int index, float r, float g, float b, float a)
	{
		vertices.put(index * this.vertexSize + this.colAtt.offset, r);
		vertices.put(index * this.vertexSize + this.colAtt.offset + 1, g);
		vertices.put(index * this.vertexSize + this.colAtt.offset + 2, b);
		vertices.put(index * this.vertexSize + this.colAtt.offset + 3, a);
	}

	@Override
	public void setCol(FloatBuffer vertices, int index, float[] rgba)
	{
		vertices.put(index * this.vertexSize + this.colAtt.offset, rgba[0]);
		vertices.put(index * this.vertexSize + this.colAtt.offset + 1, rgba[1]);
		vertices.put(index * this.vertexSize + this.colAtt.offset + 2, rgba[2]);
		vertices.put(index * this.vertexSize + this.colAtt.offset + 3, rgba[3]);
	}

	/**
	 * Array twin; the array needs at least (index + 1) * 9 floats, or the last write throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void setCol(float[] vertices, int index, float r, float g, float b, float a)
	{
		vertices[index * this.vertexSize + this.colAtt.offset] = r;
		vertices[index * this.vertexSize + this.colAtt.offset + 1] = g;
		vertices[index * this.vertexSize + this.colAtt.offset + 2] = b;
		vertices[index * this.vertexSize + this.colAtt.offset + 3] = a;
	}

	@Override
	public void setCol(float[] vertices, int index, float[] rgba)
	{
		vertices[index * this.vertexSize + this.colAtt.offset] = rgba[0];
		vertices[index * this.vertexSize + this.colAtt.offset + 1] = rgba[1];
		vertices[index * this.vertexSize + this.colAtt.offset + 2] = rgba[2];
		vertices[index * this.vertexSize + this.colAtt.offset + 3] = rgba[3];
	}

	/**
	 * pos sits at offset 4, so for vertex 1, x goes to 13 and y goes to 14.
	 */
	@Override
	public void setPos(FloatBuffer vertices, int index, float x, float y)
	{
		vertices.put(index * this.vertexSize + this.posAtt.offset, x);
		vertices.put(index * this.vertexSize + this.posAtt.offset + 1, y);
	}

	@Override
	public void setPos(float[] vertices, int index, float x, float y)
	{
		vertices[index * this.vertexSize + this.posAtt.offset] = x;
		vertices[index * this.vertexSize + this.posAtt.offset + 1] = y;
	}

	/**
	 * Writes one float; for index 2 it goes to 2 * 9 + 6 = 24.
	 */
	@Override
	public void setTOffset(FloatBuffer vertices, int index, float offset)
	{
		vertices.put(index * this.vertexSize + this.tOffsetAtt.offset, offset);
	}

	@Override
	public void setTOffset(float[] vertices, int index, float offset)
	{
		vertices[index * this.vertexSize + this.tOffsetAtt.offset] = offset;
	}

	/**
	 * tc is last in each record, so index 2 writes u to 25 and v to 26.
	 */
	@Override
	public void setTc(FloatBuffer vertices, int index, float u, float v)
	{
		vertices.put(index * this.vertexSize + this.tcAtt.offset, u);
		vertices.put(index * this.vertexSize + this.tcAtt.offset + 1, v);
	}

	@Override
	public void setTc(float[] vertices, int index, float u, float v)
	{
		vertices[index * this.vertexSize + this.tcAtt.offset] = u;
		vertices[index * this.vertexSize + this.tcAtt.offset + 1] = v;
	}
}
