/*
 * Wraps a GLSL program built from FloorSolidHiVS.glsl and FloorSolidHiFS.glsl. Each uniform's
 * value is cached in a public field, and its location is held in a matching *Loc field looked up
 * once in the constructor. An update method that takes arguments stores them in the cache and
 * sends them with setUniformf or setUniformi, while the argument-free overload resends whatever is
 * cached. Every update method calls ensure() first. Vertex data is an interleaved 9-float layout
 * (col 4, pos 2, tOffset 1, tc 2), declared both as VertexAttrib entries and in buildMesh, and the
 * set* methods write one attribute of one vertex by absolute index.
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

public class FloorSolidHiShader extends Shader implements ICommon2DShader, IFloorShader, ILevelSurfaceShader {
	
	/**
	 * Cached RGBA value of the globalColor uniform; the update methods never replace this array,
	 * they only overwrite its four slots.
	 */
	public float[] globalColor = new float[] {0f, 0f, 0f, 0f};
	public int globalColorLoc;

	@Override
	public void updateGlobalColor(float[] globalColor) {
		// Elements are copied rather than keeping the caller's array, so the caller may reuse or
		// change it afterwards; it must hold at least four entries.
		ensure();
		this.globalColor[0] = globalColor[0];
		this.globalColor[1] = globalColor[1];
		this.globalColor[2] = globalColor[2];
		this.globalColor[3] = globalColor[3];
		setUniformf(globalColorLoc, globalColor[0], globalColor[1], globalColor[2], globalColor[3]);
	}
	
	@Override
	public void updateGlobalColor(float r, float g, float b, float a) {
		ensure();
		this.globalColor[0] = r;
		this.globalColor[1] = g;
		this.globalColor[2] = b;
		this.globalColor[3] = a;
		setUniformf(globalColorLoc, r, g, b, a);
	}
	
	@Override
	public void updateGlobalColor() {
		ensure();
		setUniformf(globalColorLoc, globalColor[0], globalColor[1], globalColor[2], globalColor[3]);
	}
	
	/**
	 * Assigning h directly sends nothing; the value goes out only through updateH.
	 */
	public float h = 0f;
	public int hLoc;	
	
	@Override
	public void updateH(float h) {
		ensure();
		this.h = h;
		setUniformf(hLoc, this.h);
	}
	
	@Override
	public void updateH() {
		ensure();
		setUniformf(hLoc, this.h);
	}

	/**
	 * mod1 and mod2 follow the same copy-then-send pattern as globalColor, four floats each.
	 */
	public float[] mod1 = new float[] {0f, 0f, 0f, 0f};
	public int mod1Loc;
	
	@Override
	public void updateMod1(float[] mod1) {
		ensure();
		this.mod1[0] = mod1[0];
		this.mod1[1] = mod1[1];
		this.mod1[2] = mod1[2];
		this.mod1[3] = mod1[3];
		setUniformf(mod1Loc, mod1[0], mod1[1], mod1[2], mod1[3]);
	}
	
	@Override
	public void updateMod1(float r, float g, float b, float a) {
		ensure();
		this.mod1[0] = r;
		this.mod1[1] = g;
		this.mod1[2] = b;
		this.mod1[3] = a;
		setUniformf(mod1Loc, r, g, b, a);
	}
	
	@Override
	public void updateMod1() {
		ensure();
		setUniformf(mod1Loc, mod1[0], mod1[1], mod1[2], mod1[3]);
	}
	
	public float[] mod2 = new float[] {0f, 0f, 0f, 0f};
	public int mod2Loc;
	
	@Override
	public void updateMod2(float[] mod2) {
		ensure();
		this.mod2[0] = mod2[0];
		this.mod2[1] = mod2[1];
		this.mod2[2] = mod2[2];
		this.mod2[3] = mod2[3];
		setUniformf(mod2Loc, mod2[0], mod2[1], mod2[2], mod2[3]);
	}
	
	@Override
	public void updateMod2(float r, float g, float b, float a) {
		ensure();
		this.mod2[0] = r;
		this.mod2[1] = g;
		this.mod2[2] = b;
		this.mod2[3] = a;
		setUniformf(mod2Loc, r, g, b, a);
	}
	
	@Override
	public void updateMod2() {
		ensure();
		setUniformf(mod2Loc, mod2[0], mod2[1], mod2[2], mod2[3]);
	}
	
	/**
	 * Two-component uniform; the array overload reads only slots 0 and 1 of its argument.
	 */
	public float[] origin = new float[] {0f, 0f};
	public int originLoc;
	
	@Override
	public void updateOrigin(float[] origin) {
		ensure();
		this.origin[0] = origin[0];
		this.origin[1] = origin[1];
		setUniformf(originLoc, origin[0], origin[1]);
	}
	
	@Override
	public void updateOrigin(float x, float y) {
		ensure();
		this.origin[0] = x;
		this.origin[1] = y;
		setUniformf(originLoc, x, y);
	}
	
	@Override
	public void updateOrigin() {
		ensure();
		setUniformf(originLoc, origin[0], origin[1]);
	}
	
	public float t = 0f;
	public int tLoc;
	
	@Override
	public void updateT(float t) {
		ensure();
		this.t = t;
		setUniformf(tLoc, t);
	}
	
	@Override
	public void updateT() {
		ensure();
		setUniformf(tLoc, this.t);
	}

	public float tcScale = 0f;
	public int tcScaleLoc;

	@Override
	public void updateTcScale(float tcScale) {
		ensure();
		this.tcScale = tcScale;
		setUniformf(tcScaleLoc, tcScale);
	}
	
	@Override
	public void updateTcScale() {
		ensure();
		setUniformf(tcScaleLoc, this.tcScale);
	}

	/**
	 * Starts null, so calling updateTex() with no argument throws NullPointerException until
	 * updateTex(Texture) has stored a texture.
	 */
	public Texture tex = null;
        @Override
	public void updateTex(Texture tex) {
		ensure();
		// Binding comes before the field is stored, so a null argument throws here and leaves the
		// previously stored texture in place.
		tex.bind(texUnit);
		this.tex = tex;
		// The sampler uniform receives the unit number, not a texture handle, so it must use the
		// same texUnit that the bind above used.
		setUniformi(texLoc, texUnit);
	}
	
	@Override
	public void updateTex() {
		ensure();
		tex.bind(texUnit);
		setUniformi(texLoc, texUnit);
	}
	
	/**
	 * Read at call time by both updateTex overloads, so a change applies from the next updateTex
	 * call on.
	 */
	public int texUnit = 0;
	public int texLoc;	
	
	/**
	 * Unlike the float uniforms above, this one is sent as an integer through setUniformi.
	 */
	public int useTex = 0;
	public int useTexLoc;
	
	@Override
	public void updateUseTex(int useTex) {
		ensure();
		this.useTex = useTex;
		setUniformi(useTexLoc, useTex);
	}
	
	@Override
	public void updateUseTex() {
		ensure();
		setUniformi(useTexLoc, useTex);
	}

	public float[] viewSize = new float[] {0f, 0f};
	public int viewSizeLoc;
	
	@Override
	public void updateViewSize(float[] viewSize) {
		ensure();
		this.viewSize[0] = viewSize[0];
		this.viewSize[1] = viewSize[1];
		setUniformf(viewSizeLoc, viewSize[0], viewSize[1]);
	}
	
	@Override
	public void updateViewSize(float x, float y) {
		ensure();
		this.viewSize[0] = x;
		this.viewSize[1] = y;
		setUniformf(viewSizeLoc, x, y);
	}
	
	@Override
	public void updateViewSize() {
		ensure();
		setUniformf(viewSizeLoc, viewSize[0], viewSize[1]);
	}
	
	public FloorSolidHiShader() throws Exception {
		super(Gdx.files.internal("shaders/FloorSolidHiVS.glsl"), Gdx.files.internal("shaders/FloorSolidHiFS.glsl"), false);
		// A compile failure becomes an exception carrying the GLSL log, so no instance is ever
		// returned with an uncompiled program.
		if(!isCompiled()) {
			throw new Exception("Problem loading FloorSolidHiShader: " + getLog());
		}
		
		// Looked up once and reused by every update call, so renaming a uniform in the GLSL means
		// changing the matching string here.
		this.globalColorLoc = getUniformLocation("globalColor");
		this.hLoc = getUniformLocation("h");
		this.mod1Loc = getUniformLocation("mod1");
		this.mod2Loc = getUniformLocation("mod2");
		this.originLoc = getUniformLocation("origin");
		this.tLoc = getUniformLocation("t");
		this.tcScaleLoc = getUniformLocation("tcScale");

		this.texLoc = getUniformLocation("tex");

		this.useTexLoc = getUniformLocation("useTex");

		this.viewSizeLoc = getUniformLocation("viewSize");

		// Each entry gives an attribute's float offset and component count within one vertex; the
		// offsets must be consecutive, e.g. tc starts at 7 and spans 2 floats, ending exactly at
		// the stride of 9.
		this.attribs = new VertexAttrib[4];
		
		// interleaved layout: col(4) pos(2) tOffset(1) tc(2) = 9 floats per vertex
		this.colAtt = this.attribs[0] = new VertexAttrib(this, "col", 0, 4);
		this.posAtt = this.attribs[1] = new VertexAttrib(this, "pos", 4, 2);
		this.tOffsetAtt = this.attribs[2] = new VertexAttrib(this, "tOffset", 6, 1);
		this.tcAtt = this.attribs[3] = new VertexAttrib(this, "tc", 7, 2);

		// Stride in floats used by every set* method: for vertex index 3, the tc pair lands at
		// 9*3+7 = 34 and 35.
		this.vertexSize = 9;

	}
	
	
	@Override
	public Mesh buildMesh(boolean isStatic, int maxVertices, int maxIndices) {
		// The order and sizes here must match the VertexAttrib entries built in the constructor.
		// The set* methods compute offsets from those entries, while the Mesh reads the buffer
		// using these.
		Mesh mesh = new Mesh(isStatic, maxVertices, maxIndices, 
				new VertexAttribute(Usage.Generic, 4, "col"),
				new VertexAttribute(Usage.Generic, 2, "pos"),
				new VertexAttribute(Usage.Generic, 1, "tOffset"),
				new VertexAttribute(Usage.Generic, 2, "tc")
		);
		
		// Raising the limit to the capacity lets the set* methods put to any slot, since an
		// absolute put at an index at or past the limit throws IndexOutOfBoundsException. The cast
		// binds the call to Buffer.limit(int), which exists on every Java version, instead of the
		// covariant FloatBuffer override that newer JDKs add.
		FloatBuffer vertices = mesh.getVerticesBuffer();
		((Buffer) vertices).limit(vertices.capacity());
		
		// Same treatment for indices, so absolute writes can reach the full index capacity.
		ShortBuffer indices = mesh.getIndicesBuffer();
		((Buffer) indices).limit(indices.capacity());
		
		return mesh;
	}
	
	public VertexAttrib colAtt;
	
        @Override
	public void setCol(FloatBuffer v, int index, float r, float g, float b, float a) {
		// index counts vertices, not floats: vertex 2 writes its color to floats 18 through 21,
		// and position is left unchanged.
		v.put(vertexSize * index + colAtt.offset, r);
		v.put(vertexSize * index + colAtt.offset + 1, g);
		v.put(vertexSize * index + colAtt.offset + 2, b);
		v.put(vertexSize * index + colAtt.offset + 3, a);
	}
	
        @Override
	public void setCol(FloatBuffer v, int index, float[] col) {
		v.put(vertexSize * index + colAtt.offset, col[0]);
		v.put(vertexSize * index + colAtt.offset + 1, col[1]);
		v.put(vertexSize * index + colAtt.offset + 2, col[2]);
		v.put(vertexSize * index + colAtt.offset + 3, col[3]);
	}	
	
        @Override
	public void setCol(float[] v, int index, float r, float g, float b, float a) {
		v[vertexSize * index + colAtt.offset] = r;
		v[vertexSize * index + colAtt.offset + 1] = g;
		v[vertexSize * index + colAtt.offset + 2] = b;
		v[vertexSize * index + colAtt.offset + 3] = a;
	}
	
        @Override
	public void setCol(float[] v, int index, float[] col) {
		v[vertexSize * index + colAtt.offset] = col[0];
		v[vertexSize * index + colAtt.offset + 1] = col[1];
		v[vertexSize * index + colAtt.offset + 2] = col[2];
		v[vertexSize * index + colAtt.offset + 3] = col[3];
	}
	
	public VertexAttrib posAtt;

        @Override
	public void setPos(FloatBuffer v, int index, float x, float y) {
		v.put(vertexSize * index + posAtt.offset, x);
		v.put(vertexSize * index + posAtt.offset + 1, y);
	}
	
        @Override
	public void setPos(float[] v, int index, float x, float y) {
		v[vertexSize * index + posAtt.offset] = x; 
		v[vertexSize * index + posAtt.offset + 1] = y;
	}	
	
	public VertexAttrib tOffsetAtt;
	
        @Override
	public void setTOffset(FloatBuffer v, int index, float tOffset) {
		v.put(vertexSize * index + tOffsetAtt.offset, tOffset);
	}
	
        @Override
	public void setTOffset(float[] v, int index, float tOffset) {
		v[vertexSize * index + tOffsetAtt.offset] = tOffset;
	}	
	
	public VertexAttrib tcAtt;		
	
        @Override
	public void setTc(FloatBuffer v, int index, float u, float v1) {
		v.put(vertexSize * index + tcAtt.offset, u);
		v.put(vertexSize * index + tcAtt.offset + 1, v1);
	}
	
        @Override
	public void setTc(float[] v, int index, float u, float v1) {
		v[vertexSize * index + tcAtt.offset] = u;
		v[vertexSize * index + tcAtt.offset + 1] = v1;
	}
		
}
