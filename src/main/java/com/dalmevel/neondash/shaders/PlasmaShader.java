/*
 * Wraps the plasma vertex and fragment shader pair. The constructor compiles it, looks up each
 * uniform location and records an interleaved layout of ten floats per vertex. Update methods with
 * arguments store the value in a Java field, then send it to GL. The no-argument forms resend the
 * stored field. buildMesh allocates a mesh whose attributes follow that layout, and the set
 * methods write one attribute of one vertex into a float array or FloatBuffer at
 * vertexSize*vertIndex plus the attribute offset. Every update method calls ensure() before
 * setting its uniform.
 */
package com.dalmevel.neondash.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;

import games.engine.render.Mesh;
import games.engine.render.Shader;
import games.engine.render.Texture;
import games.engine.render.VertexAttrib;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class PlasmaShader extends Shader implements ICommon2DShader {

	/**
	 * Attribute descriptors whose offsets, counted in floats from the start of a vertex, are what
	 * the set methods add to vertexSize*vertIndex.
	 */
	public VertexAttrib colAtt, pointSizeAtt, posAtt, rotOffsetAtt, tcAtt;
	/**
	 * Uniform locations, filled once in the constructor and reused by every update call.
	 */
	public int globalColorLoc, originLoc, rotLoc, scaleLoc, screenSizeLoc, texLoc, useTexLoc, viewSizeLoc;

	/**
	 * Cached uniform values start at zero and hold whatever was last passed to an update with
	 * arguments; the no-argument updates resend them.
	 */
	public float[] globalColor = new float[] {0.0f, 0.0f, 0.0f, 0.0f};
	public float[] origin = new float[] {0.0f, 0.0f};
	public int rot = 0;
	public float scale = 0.0f;
	public float[] screenSize = new float[] {0.0f, 0.0f};
	/**
	 * Stays null until updateTex(Texture) runs, so updateTex() must not be called before that.
	 */
	public Texture tex = null;
	public int useTex = 0;
	public float[] viewSize = new float[] {0.0f, 0.0f};
	/**
	 * Texture unit that updateTex binds to and sends as the sampler value; change it before
	 * calling updateTex to use a unit other than 0.
	 */
	public int texUnit = 0;

	public PlasmaShader() throws Exception {
		super(Gdx.files.internal("shaders/PlasmaVS.glsl"), Gdx.files.internal("shaders/PlasmaFS.glsl"), false);

		// A failed compile stops construction here, with the shader log in the message, before any
		// location lookup.
		if(!isCompiled()) {
			throw new Exception("Problem loading PlasmaShader: "+getLog()); //$NON-NLS-1$
		}

		globalColorLoc = getUniformLocation("globalColor");
		originLoc = getUniformLocation("origin");
		rotLoc = getUniformLocation("rot");
		scaleLoc = getUniformLocation("scale");
		screenSizeLoc = getUniformLocation("screenSize");
		texLoc = getUniformLocation("tex");
		useTexLoc = getUniformLocation("useTex");
		viewSizeLoc = getUniformLocation("viewSize");

		// Layout per vertex: col 0-3, pointSize 4, pos 5-6, rotOffset 7, tc 8-9, so vertexSize is
		// 4+1+2+1+2 = 10.
		attribs = new VertexAttrib[5];
		colAtt = attribs[0] = new VertexAttrib(this, "col", 0, 4);
		pointSizeAtt = attribs[1] = new VertexAttrib(this, "pointSize", 4, 1);
		posAtt = attribs[2] = new VertexAttrib(this, "pos", 5, 2);
		rotOffsetAtt = attribs[3] = new VertexAttrib(this, "rotOffset", 7, 1);
		tcAtt = attribs[4] = new VertexAttrib(this, "tc", 8, 2);

		vertexSize = 10;
	}

	@Override
	public void updateGlobalColor(float[] value) {
		ensure();
		globalColor[0] = value[0];
		globalColor[1] = value[1];
		globalColor[2] = value[2];
		globalColor[3] = value[3];
		setUniformf(globalColorLoc, value[0], value[1], value[2], value[3]);
	}

	@Override
	public void updateGlobalColor(float r, float g, float b, float a) {
		ensure();
		globalColor[0] = r;
		globalColor[1] = g;
		globalColor[2] = b;
		globalColor[3] = a;
		setUniformf(globalColorLoc, r, g, b, a);
	}

	@Override
	public void updateGlobalColor() {
		ensure();
		setUniformf(globalColorLoc, globalColor[0], globalColor[1], globalColor[2], globalColor[3]);
	}

	@Override
	public void updateOrigin(float[] value) {
		ensure();
		origin[0] = value[0];
		origin[1] = value[1];
		setUniformf(originLoc, value[0], value[1]);
	}

	@Override
	public void updateOrigin(float x, float y) {
		ensure();
		origin[0] = x;
		origin[1] = y;
		setUniformf(originLoc, x, y);
	}

	@Override
	public void updateOrigin() {
		ensure();
		setUniformf(originLoc, origin[0], origin[1]);
	}

	public void updateRot(int value) {
		ensure();
		rot = value;
		// rot is an int uniform, so it goes through setUniformi, while scale uses setUniformf.
		setUniformi(rotLoc, value);
	}

	public void updateRot() {
		ensure();
		setUniformi(rotLoc, rot);
	}

	public void updateScale(float value) {
		ensure();
		scale = value;
		setUniformf(scaleLoc, value);
	}

	public void updateScale() {
		ensure();
		setUniformf(scaleLoc, scale);
	}

	public void updateScreenSize(float[] value) {
		ensure();
		screenSize[0] = value[0];
		screenSize[1] = value[1];
		setUniformf(screenSizeLoc, value[0], value[1]);
	}

	public void updateScreenSize(float x, float y) {
		ensure();
		screenSize[0] = x;
		screenSize[1] = y;
		setUniformf(screenSizeLoc, x, y);
	}

	public void updateScreenSize() {
		ensure();
		setUniformf(screenSizeLoc, screenSize[0], screenSize[1]);
	}

	@Override
	public void updateTex(Texture value) {
		ensure();
		// The texture is bound first, and the sampler uniform receives the unit number, not a
		// texture handle.
		value.bind(texUnit);
		tex = value;
		setUniformi(texLoc, texUnit);
	}

	@Override
	public void updateTex() {
		ensure();
		tex.bind(texUnit);
		setUniformi(texLoc, texUnit);
	}

	@Override
	public void updateUseTex(int value) {
		ensure();
		useTex = value;
		setUniformi(useTexLoc, value);
	}

	@Override
	public void updateUseTex() {
		ensure();
		setUniformi(useTexLoc, useTex);
	}

	@Override
	public void updateViewSize(float[] value) {
		ensure();
		viewSize[0] = value[0];
		viewSize[1] = value[1];
		setUniformf(viewSizeLoc, value[0], value[1]);
	}

	@Override
	public void updateViewSize(float x, float y) {
		ensure();
		viewSize[0] = x;
		viewSize[1] = y;
		setUniformf(viewSizeLoc, x, y);
	}

	@Override
	public void updateViewSize() {
		ensure();
		setUniformf(viewSizeLoc, viewSize[0], viewSize[1]);
	}

	@Override
	public Mesh buildMesh(boolean isStatic, int nVerts, int nIndices) {
		// Attribute order and component counts (4, 1, 2, 1, 2) must stay in step with the
		// VertexAttrib offsets set in the constructor, or the set methods write into the wrong
		// fields.
		Mesh mesh = new Mesh(isStatic, nVerts, nIndices, new VertexAttribute(Usage.Generic, 4, "col"), new VertexAttribute(Usage.Generic, 1, "pointSize"), new VertexAttribute(Usage.Generic, 2, "pos"), new VertexAttribute(Usage.Generic, 1, "rotOffset"), new VertexAttribute(Usage.Generic, 2, "tc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Both limits are raised to capacity so absolute puts at any index below capacity pass the
		// buffer's index check. The cast calls limit through Buffer, avoiding the FloatBuffer and
		// ShortBuffer overrides added in Java 9, which older runtimes lack.
		FloatBuffer buf = mesh.getVerticesBuffer();
		((Buffer) buf).limit(buf.capacity());
		ShortBuffer sbuf = mesh.getIndicesBuffer();
		((Buffer) sbuf).limit(sbuf.capacity());
		return mesh;
	}

	@Override
	public void setCol(FloatBuffer vertices, int vertIndex, float r, float g, float b, float a) {
		// Absolute put leaves the buffer position unchanged; for vertex 3, r lands at 10*3+0 = 30
		// and a at 33.
		vertices.put(vertexSize*vertIndex+colAtt.offset, r);
		vertices.put(vertexSize*vertIndex+colAtt.offset+1, g);
		vertices.put(vertexSize*vertIndex+colAtt.offset+2, b);
		vertices.put(vertexSize*vertIndex+colAtt.offset+3, a);
	}

	@Override
	public void setCol(FloatBuffer vertices, int vertIndex, float[] value) {
		vertices.put(vertexSize*vertIndex+colAtt.offset, value[0]);
		vertices.put(vertexSize*vertIndex+colAtt.offset+1, value[1]);
		vertices.put(vertexSize*vertIndex+colAtt.offset+2, value[2]);
		vertices.put(vertexSize*vertIndex+colAtt.offset+3, value[3]);
	}

	@Override
	public void setCol(float[] vertices, int vertIndex, float r, float g, float b, float a) {
		vertices[vertexSize*vertIndex+colAtt.offset] = r;
		vertices[vertexSize*vertIndex+colAtt.offset+1] = g;
		vertices[vertexSize*vertIndex+colAtt.offset+2] = b;
		vertices[vertexSize*vertIndex+colAtt.offset+3] = a;
	}

	@Override
	public void setCol(float[] vertices, int vertIndex, float[] value) {
		vertices[vertexSize*vertIndex+colAtt.offset] = value[0];
		vertices[vertexSize*vertIndex+colAtt.offset+1] = value[1];
		vertices[vertexSize*vertIndex+colAtt.offset+2] = value[2];
		vertices[vertexSize*vertIndex+colAtt.offset+3] = value[3];
	}

	public void setPointSize(FloatBuffer vertices, int vertIndex, float value) {
		// Point size is a per-vertex attribute in this shader, at float 4 of each vertex; vertex
		// 2's value sits at index 24.
		vertices.put(vertexSize*vertIndex+pointSizeAtt.offset, value);
	}

	public void setPointSize(float[] vertices, int vertIndex, float value) {
		vertices[vertexSize*vertIndex+pointSizeAtt.offset] = value;
	}

	@Override
	public void setPos(FloatBuffer vertices, int vertIndex, float x, float y) {
		// For vertex 3, x goes to 10*3+5 = 35 and y to 36.
		vertices.put(vertexSize*vertIndex+posAtt.offset, x);
		vertices.put(vertexSize*vertIndex+posAtt.offset+1, y);
	}

	@Override
	public void setPos(float[] vertices, int vertIndex, float x, float y) {
		vertices[vertexSize*vertIndex+posAtt.offset] = x;
		vertices[vertexSize*vertIndex+posAtt.offset+1] = y;
	}

	public void setRotOffset(FloatBuffer vertices, int vertIndex, float value) {
		// A single float at offset 7; vertex 1's value is at index 17.
		vertices.put(vertexSize*vertIndex+rotOffsetAtt.offset, value);
	}

	public void setRotOffset(float[] vertices, int vertIndex, float value) {
		vertices[vertexSize*vertIndex+rotOffsetAtt.offset] = value;
	}

	@Override
	public void setTc(FloatBuffer vertices, int vertIndex, float u, float v) {
		// tc comes after rotOffset, so vertex 0's u and v are at indices 8 and 9, the last two
		// floats of that vertex.
		vertices.put(vertexSize*vertIndex+tcAtt.offset, u);
		vertices.put(vertexSize*vertIndex+tcAtt.offset+1, v);
	}

	@Override
	public void setTc(float[] vertices, int vertIndex, float u, float v) {
		vertices[vertexSize*vertIndex+tcAtt.offset] = u;
		vertices[vertexSize*vertIndex+tcAtt.offset+1] = v;
	}
}
