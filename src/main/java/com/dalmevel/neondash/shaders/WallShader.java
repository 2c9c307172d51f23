/*
 * Wraps the wall vertex and fragment shader program: the constructor compiles it, caches the
 * location of each of its seven uniforms and describes a nine-float interleaved vertex of colour,
 * position, tOffset and tc. Each uniform has three update forms: one copying from an array, one
 * taking components and one re-sending the value already held in the field, and each calls
 * ensure() before setting the uniform. buildMesh creates a Mesh whose attribute order and sizes
 * match the VertexAttrib offsets. The setCol, setPos, setTOffset and setTc helpers write one
 * attribute of vertex v into either that mesh's FloatBuffer or a plain float array.
 */
package com.dalmevel.neondash.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

import games.engine.render.Mesh;
import games.engine.render.Shader;
import games.engine.render.Texture;
import games.engine.render.VertexAttrib;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class WallShader extends Shader implements ICommon2DShader, ILevelSurfaceShader {
	/**
	 * CPU-side copies of the last values given to the update methods; the no-argument updates
	 * re-send these, so writing a field directly takes effect on the GPU only after the matching
	 * no-argument call.
	 */
	public float[] globalColor = new float[4];
	public float h = 0;
	public float[] origin = new float[2];
	public float t = 0;
	public Texture tex = null;
	public int useTex = 0;
	public float[] viewSize = new float[2];
	/**
	 * Texture unit that updateTex binds to and then stores in the tex sampler uniform; it stays 0
	 * unless changed.
	 */
	public int texUnit = 0;
	/**
	 * Uniform locations are looked up once in the constructor and reused by every update call.
	 */
	public int globalColorLoc;
	public int hLoc;
	public int originLoc;
	public int tLoc;
	public int texLoc;
	public int useTexLoc;
	public int viewSizeLoc;
	/**
	 * The set* helpers use these descriptors' offsets, counted in floats, to find each attribute
	 * inside a vertex.
	 */
	public VertexAttrib colAtt;
	public VertexAttrib posAtt;
	public VertexAttrib tOffsetAtt;
	public VertexAttrib tcAtt;

	public WallShader() throws Exception {
		super(Gdx.files.internal("shaders/WallVS.glsl"), Gdx.files.internal("shaders/WallFS.glsl"), false);
		// Throws with the compile log, so a failed compile yields no instance with unusable
		// uniform locations.
		if(!isCompiled()) throw new Exception("Problem loading WallShader: " + getLog());
		globalColorLoc = getUniformLocation("globalColor");
		hLoc = getUniformLocation("h");
		originLoc = getUniformLocation("origin");
		tLoc = getUniformLocation("t");
		texLoc = getUniformLocation("tex");
		useTexLoc = getUniformLocation("useTex");
		viewSizeLoc = getUniformLocation("viewSize");
		// Layout in floats is col 0-3, pos 4-5, tOffset 6 and tc 7-8, giving vertexSize 9; these
		// offsets must stay in step with the attribute order in buildMesh.
		attribs = new VertexAttrib[4];
		colAtt = attribs[0] = new VertexAttrib(this, "col", 0, 4);
		posAtt = attribs[1] = new VertexAttrib(this, "pos", 4, 2);
		tOffsetAtt = attribs[2] = new VertexAttrib(this, "tOffset", 6, 1);
		tcAtt = attribs[3] = new VertexAttrib(this, "tc", 7, 2);
		vertexSize = 9;
	}

	public void updateGlobalColor(float[] globalColor) {
		ensure();
		this.globalColor[0] = globalColor[0];
		this.globalColor[1] = globalColor[1];
		this.globalColor[2] = globalColor[2];
		this.globalColor[3] = globalColor[3];
		setUniformf(globalColorLoc, globalColor[0], globalColor[1], globalColor[2], globalColor[3]);
	}

	public void updateGlobalColor(float r, float g, float b, float a) {
		ensure();
		this.globalColor[0] = r;
		this.globalColor[1] = g;
		this.globalColor[2] = b;
		this.globalColor[3] = a;
		setUniformf(globalColorLoc, r, g, b, a);
	}

	public void updateGlobalColor() {
		ensure();
		setUniformf(globalColorLoc, globalColor[0], globalColor[1], globalColor[2], globalColor[3]);
	}

	public void updateH(float h) {
		ensure();
		this.h = h;
		setUniformf(hLoc, h);
	}

	public void updateH() {
		ensure();
		setUniformf(hLoc, h);
	}

	public void updateOrigin(float[] o) {
		ensure();
		this.origin[0] = o[0];
		this.origin[1] = o[1];
		setUniformf(originLoc, o[0], o[1]);
	}

	public void updateOrigin(float ox, float oy) {
		ensure();
		this.origin[0] = ox;
		this.origin[1] = oy;
		setUniformf(originLoc, ox, oy);
	}

	public void updateOrigin() {
		ensure();
		setUniformf(originLoc, origin[0], origin[1]);
	}

	public void updateT(float t) {
		ensure();
		this.t = t;
		setUniformf(tLoc, t);
	}

	public void updateT() {
		ensure();
		setUniformf(tLoc, t);
	}

	public void updateTex(Texture tex) {
		ensure();
		// Binds the texture to texUnit first, then sets the sampler to that unit number rather
		// than to a texture handle.
		tex.bind(texUnit);
		this.tex = tex;
		setUniformi(texLoc, texUnit);
	}

	/**
	 * Rebinds the stored texture, so tex must already have been set, by updateTex(Texture) or
	 * directly, before this is called.
	 */
	public void updateTex() {
		ensure();
		tex.bind(texUnit);
		setUniformi(texLoc, texUnit);
	}

	public void updateUseTex(int useTex) {
		ensure();
		this.useTex = useTex;
		setUniformi(useTexLoc, useTex);
	}

	public void updateUseTex() {
		ensure();
		setUniformi(useTexLoc, useTex);
	}

	public void updateViewSize(float[] viewSize) {
		ensure();
		this.viewSize[0] = viewSize[0];
		this.viewSize[1] = viewSize[1];
		setUniformf(viewSizeLoc, viewSize[0], viewSize[1]);
	}

	public void updateViewSize(float vx, float vy) {
		ensure();
		this.viewSize[0] = vx;
		this.viewSize[1] = vy;
		setUniformf(viewSizeLoc, vx, vy);
	}

	public void updateViewSize() {
		ensure();
		setUniformf(viewSizeLoc, viewSize[0], viewSize[1]);
	}

	public Mesh buildMesh(boolean isStatic, int maxVertices, int maxIndices) {
		Mesh res = new Mesh(isStatic, maxVertices, maxIndices
			,new VertexAttribute(VertexAttributes.Usage.Generic,  4, "col")
			,new VertexAttribute(VertexAttributes.Usage.Generic,  2, "pos")
			,new VertexAttribute(VertexAttributes.Usage.Generic,  1, "tOffset")
			,new VertexAttribute(VertexAttributes.Usage.Generic,  2, "tc"));
		FloatBuffer vertBuf = res.getVerticesBuffer();
		// Raising the limit to the capacity lets the absolute put(index, value) calls in the set*
		// helpers reach every slot; an index at or past the limit would throw
		// IndexOutOfBoundsException.
		vertBuf.limit(vertBuf.capacity());
		ShortBuffer inds = res.getIndicesBuffer();
		inds.limit(inds.capacity());
		return res;
	}

	/**
	 * A float's index is vertexSize * v plus the attribute offset; for vertex 3 the colour spans 9
	 * * 3 + 0 = 27 to 30. Absolute puts leave the buffer position unchanged.
	 */
	public void setCol(FloatBuffer vertBuf, int v, float r, float g, float b, float a) {
		vertBuf.put(vertexSize * v + colAtt.offset, r);
		vertBuf.put(vertexSize * v + colAtt.offset + 1, g);
		vertBuf.put(vertexSize * v + colAtt.offset + 2, b);
		vertBuf.put(vertexSize * v + colAtt.offset + 3, a);
	}

	public void setCol(FloatBuffer vertBuf, int v, float[] col) {
		vertBuf.put(vertexSize * v + colAtt.offset, col[0]);
		vertBuf.put(vertexSize * v + colAtt.offset + 1, col[1]);
		vertBuf.put(vertexSize * v + colAtt.offset + 2, col[2]);
		vertBuf.put(vertexSize * v + colAtt.offset + 3, col[3]);
	}

	public void setCol(float[] vertBuf, int v, float r, float g, float b, float a) {
		vertBuf[vertexSize * v + colAtt.offset] = r;
		vertBuf[vertexSize * v + colAtt.offset + 1] = g;
		vertBuf[vertexSize * v + colAtt.offset + 2] = b;
		vertBuf[vertexSize * v + colAtt.offset + 3] = a;
	}

	public void setCol(float[] vertBuf, int v, float[] col) {
		vertBuf[vertexSize * v + colAtt.offset] = col[0];
		vertBuf[vertexSize * v + colAtt.offset + 1] = col[1];
		vertBuf[vertexSize * v + colAtt.offset + 2] = col[2];
		vertBuf[vertexSize * v + colAtt.offset + 3] = col[3];
	}

	public void setPos(FloatBuffer vertBuf, int v, float px, float py) {
		vertBuf.put(vertexSize * v + posAtt.offset, px);
		vertBuf.put(vertexSize * v + posAtt.offset + 1, py);
	}

	public void setPos(float[] vertBuf, int v, float px, float py) {
		vertBuf[vertexSize * v + posAtt.offset] = px;
		vertBuf[vertexSize * v + posAtt.offset + 1] = py;
	}

	public void setTOffset(FloatBuffer vertBuf, int v, float o) {
		vertBuf.put(vertexSize * v + tOffsetAtt.offset, o);
	}

	public void setTOffset(float[] vertBuf, int v, float o) {
		vertBuf[vertexSize * v + tOffsetAtt.offset] = o;
	}

	/**
	 * For vertex 3, tc x goes to 9 * 3 + 7 = 34 and y goes to 35, the last float of that vertex.
	 */
	public void setTc(FloatBuffer vertBuf, int v, float x, float y) {
		vertBuf.put(vertexSize * v + tcAtt.offset, x);
		vertBuf.put(vertexSize * v + tcAtt.offset + 1, y);
	}

	public void setTc(float[] vertBuf, int v, float x, float y) {
		vertBuf[vertexSize * v + tcAtt.offset] = x;
		vertBuf[vertexSize * v + tcAtt.offset + 1] = y;
	}

}
