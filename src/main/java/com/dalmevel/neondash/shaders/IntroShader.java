/*
 * Wraps the intro GLSL program pair, loading both sources at construction and throwing with the
 * compile log if they fail to build. Each uniform it sends is also cached in a field: the clip
 * rectangle, clipping toggle, global color, origin, view size, texture toggle and texture. So
 * every uniform has a setter that stores and uploads it, and a no-argument twin that re-uploads
 * the cached copy. It also fixes an interleaved 8-float vertex layout of col, then pos, then tc,
 * which buildMesh mirrors and the setCol, setPos and setTc helpers write into by vertex index.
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

public class IntroShader extends Shader implements ICommon2DShader
{
	/**
	 * Cached clip uniform of four floats; it holds zeros until updateClip sets it.
	 */
	public float[] clip = new float[4];

	public VertexAttrib colAtt;

	public float[] globalColor = new float[4];
	public float[] origin = new float[2];
	public VertexAttrib posAtt;
	public Texture tex = null;
	public VertexAttrib tcAtt;

	// All uniform locations
	public int clipLoc, globalColorLoc, originLoc, texLoc, useClippingLoc, useTexLoc, viewSizeLoc;
	/**
	 * useClipping and useTex are ints because they go through setUniformi; both start at 0.
	 */
	public int useClipping = 0;
	public int useTex = 0;
	public float[] viewSize = new float[2];

	///< texUnit hint for binding
	public int texUnit = 0;

	/**
	 * Throws if the program fails to compile, so no instance is returned with an unbuilt program
	 * or unset uniform locations.
	 */
	public IntroShader() throws Exception
	{
		super(Gdx.files.internal("shaders/IntroVS.glsl"), Gdx.files.internal("shaders/IntroFS.glsl"), false);

		if (!isCompiled())
			throw new Exception("Problem loading IntroShader: " + this.getLog());

		// Get all uniform locations
		this.clipLoc = this.getUniformLocation("clip");
		this.globalColorLoc = this.getUniformLocation("globalColor");
		this.originLoc = this.getUniformLocation("origin");
		this.texLoc = this.getUniformLocation("tex");
		this.useClippingLoc = this.getUniformLocation("useClipping");
		this.useTexLoc = this.getUniformLocation("useTex");
		this.viewSizeLoc = this.getUniformLocation("viewSize");

		// Get all attributes and the vertex memory layout
		this.attribs = new VertexAttrib[3];
		// Every setter addresses a float as index * vertexSize + attribute offset. With col at 0,
		// pos at 4 and tc at 6, a record is 4 + 2 + 2 = 8 floats, so vertexSize must change along
		// with any change to this layout.
		this.colAtt = this.attribs[0] = new VertexAttrib(this, "col", 0, 4);
		this.posAtt = this.attribs[1] = new VertexAttrib(this, "pos", 4, 2);
		this.tcAtt = this.attribs[2] = new VertexAttrib(this, "tc", 6, 2);
		this.vertexSize = 8;
	}

	/**
	 * Copies the first four elements of v into the cache before uploading, so the caller may reuse
	 * its array; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public void updateClip(float[] v)
	{
		this.ensure();
		this.clip[0] = v[0];
		this.clip[1] = v[1];
		this.clip[2] = v[2];
		this.clip[3] = v[3];
		this.setUniformf(this.clipLoc, v[0], v[1], v[2], v[3]);
	}

	public void updateClip(float a, float b, float c, float d)
	{
		this.ensure();
		this.clip[0] = a;
		this.clip[1] = b;
		this.clip[2] = c;
		this.clip[3] = d;
		this.setUniformf(this.clipLoc, a, b, c, d);
	}

	/**
	 * Re-sends the cached rectangle; before any updateClip call, that is four zeros.
	 */
	public void updateClip()
	{
		this.ensure();
		this.setUniformf(this.clipLoc, this.clip[0], this.clip[1], this.clip[2], this.clip[3]);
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
	 * Binds the texture to unit texUnit and caches it for updateTex(). It points the tex sampler
	 * uniform at that unit number, not at a texture handle.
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
	 * Depends on an earlier updateTex(Texture): tex starts null, so calling this first throws
	 * NullPointerException.
	 */
	@Override
	public void updateTex()
	{
		this.ensure();
		this.tex.bind(this.texUnit);
		this.setUniformi(this.texLoc, this.texUnit);
	}

	/**
	 * Changes only the toggle; the clip rectangle is set separately through updateClip.
	 */
	public void updateUseClipping(int useClipping)
	{
		this.ensure();
		this.useClipping = useClipping;
		this.setUniformi(this.useClippingLoc, useClipping);
	}

	public void updateUseClipping()
	{
		this.ensure();
		this.setUniformi(this.useClippingLoc, this.useClipping);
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
	 * Declares the same attributes in the same order and sizes as the attribs array (col 4, pos 2,
	 * tc 2), so buffers filled by the setters match the mesh layout.
	 */
	@Override
	public Mesh buildMesh(boolean isStatic, int maxVertices, int maxIndices)
	{
		Mesh mesh = new Mesh(isStatic, maxVertices, maxIndices,
				new VertexAttribute(VertexAttributes.Usage.Generic, 4, "col"),
				new VertexAttribute(VertexAttributes.Usage.Generic, 2, "pos"),
				new VertexAttribute(VertexAttributes.Usage.Generic, 2, "tc"));
		// An absolute put(index, value) throws IndexOutOfBoundsException at or beyond the limit,
		// so both limits are raised to capacity to let the setters reach any slot. The cast makes
		// the call resolve to Buffer.limit(int), which also exists on Java 8 runtimes.
		FloatBuffer buff = mesh.getVerticesBuffer();
		((Buffer) buff).limit(buff.capacity());
		ShortBuffer ibuff = mesh.getIndicesBuffer();
		((Buffer) ibuff).limit(ibuff.capacity());
		return mesh;
	}

	/**
	 * Writes four consecutive floats at the col slot; for index 3 they land at 24, 25, 26 and 27.
	 * Absolute puts leave the buffer position unchanged.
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
	 * Array twin with the same indexing; the array needs at least (index + 1) * 8 floats.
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
	 * pos follows col, so for index 2, x goes to 2 * 8 + 4 = 20 and y goes to 21.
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
	 * tc fills the last two floats of each record, at offsets 6 and 7.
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
