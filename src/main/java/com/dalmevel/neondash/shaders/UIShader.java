/*
 * Wraps the UI vertex and fragment shader pair, using an eight-float vertex of color, position and
 * texture coordinates, with point size as one uniform for a whole draw rather than a vertex
 * attribute. The constructor compiles the program, throws if that failed, then caches uniform
 * locations and the attribute layout. Update methods keep a Java copy of each uniform and send it
 * after calling ensure(); the no-argument forms resend the copy. buildMesh and the set methods
 * share the layout, with each setter addressing one attribute of one vertex by absolute index.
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

public class UIShader extends Shader implements ICommon2DShader {

	public VertexAttrib colAtt, posAtt, tcAtt;
	/**
	 * Locations are looked up once after the compile check; pointSizeLoc is a uniform here, not an
	 * attribute.
	 */
	public int globalColorLoc, originLoc, pointSizeLoc, texLoc, useTexLoc, viewSizeLoc;

	/**
	 * Cached uniform values that start at zero and are resent by the no-argument update methods.
	 */
	public float[] globalColor = new float[] {0.0f, 0.0f, 0.0f, 0.0f};
	public float[] origin = new float[] {0.0f, 0.0f};
	/**
	 * One float shared by every point in a draw, resent by updatePointSize().
	 */
	public float pointSize = 0.0f;
	/**
	 * Null until updateTex(Texture) runs, which updateTex() relies on.
	 */
	public Texture tex = null;
	public int useTex = 0;
	public float[] viewSize = new float[] {0.0f, 0.0f};
	/**
	 * Unit used both for binding and as the value given to the sampler uniform.
	 */
	public int texUnit = 0;

	public UIShader() throws Exception {
		super(Gdx.files.internal("shaders/UIVS.glsl"), Gdx.files.internal("shaders/UIFS.glsl"), false); //$NON-NLS-1$ //$NON-NLS-2$

		// Construction ends here with the shader log if compiling failed, so no location is read
		// from a broken program.
		if(!isCompiled()) {
			throw new Exception("Problem loading UIShader: "+getLog()); //$NON-NLS-1$
		}

		globalColorLoc = getUniformLocation("globalColor");
		originLoc = getUniformLocation("origin");
		pointSizeLoc = getUniformLocation("pointSize");
		texLoc = getUniformLocation("tex");
		useTexLoc = getUniformLocation("useTex");
		viewSizeLoc = getUniformLocation("viewSize");

		// Layout per vertex: col 0-3, pos 4-5, tc 6-7, giving vertexSize 4+2+2 = 8.
		attribs = new VertexAttrib[3];
		colAtt = attribs[0] = new VertexAttrib(this, "col", 0, 4);
		posAtt = attribs[1] = new VertexAttrib(this, "pos", 4, 2);
		tcAtt = attribs[2] = new VertexAttrib(this, "tc", 6, 2);

		vertexSize = 8;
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

	public void updatePointSize(float value) {
		// Stores the value and then sends it as a float uniform; this layout has no per-vertex
		// point size slot.
		ensure();
		pointSize = value;
		setUniformf(pointSizeLoc, value);
	}

	public void updatePointSize() {
		ensure();
		setUniformf(pointSizeLoc, pointSize);
	}

	@Override
	public void updateTex(Texture value) {
		ensure();
		// Binding comes before the cache update, so a null value throws before tex is replaced.
		value.bind(texUnit);
		tex = value;
		setUniformi(texLoc, texUnit);
	}

	@Override
	public void updateTex() {
		ensure();
		// Binds the stored texture again to texUnit; calling this before updateTex(Texture) meets
		// a null tex.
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
		// Sizes 4, 2, 2 in this order match the constructor offsets 0, 4, 6; reordering either
		// side misplaces the set methods' writes.
		Mesh mesh = new Mesh(isStatic, nVerts, nIndices, new VertexAttribute(Usage.Generic, 4, "col"), new VertexAttribute(Usage.Generic, 2, "pos"), new VertexAttribute(Usage.Generic, 2, "tc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Limits are raised to capacity so absolute puts anywhere below capacity pass the index
		// check; the Buffer cast binds the call to the base-class limit method.
		FloatBuffer buf = mesh.getVerticesBuffer();
		((Buffer) buf).limit(buf.capacity());
		ShortBuffer sbuf = mesh.getIndicesBuffer();
		((Buffer) sbuf).limit(sbuf.capacity());
		return mesh;
	}

	@Override
	public void setCol(FloatBuffer vertices, int vertIndex, float r, float g, float b, float a) {
		// For vertex 1, r goes to 8*1+0 = 8 and a to 11, without moving the buffer position.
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

	@Override
	public void setPos(FloatBuffer vertices, int vertIndex, float x, float y) {
		// Vertex 1's x is at 8*1+4 = 12 and y at 13.
		vertices.put(vertexSize*vertIndex+posAtt.offset, x);
		vertices.put(vertexSize*vertIndex+posAtt.offset+1, y);
	}

	@Override
	public void setPos(float[] vertices, int vertIndex, float x, float y) {
		vertices[vertexSize*vertIndex+posAtt.offset] = x;
		vertices[vertexSize*vertIndex+posAtt.offset+1] = y;
	}

	@Override
	public void setTc(FloatBuffer vertices, int vertIndex, float u, float v) {
		// Vertex 1's u is at 14 and v at 15, ending that vertex's eight floats.
		vertices.put(vertexSize*vertIndex+tcAtt.offset, u);
		vertices.put(vertexSize*vertIndex+tcAtt.offset+1, v);
	}

	@Override
	public void setTc(float[] vertices, int vertIndex, float u, float v) {
		vertices[vertexSize*vertIndex+tcAtt.offset] = u;
		vertices[vertexSize*vertIndex+tcAtt.offset+1] = v;
	}
}
