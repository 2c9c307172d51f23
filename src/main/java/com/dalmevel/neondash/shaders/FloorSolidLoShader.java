/*
 * Wraps the GLSL program built from FloorSolidLoVS.glsl and FloorSolidLoFS.glsl behind the same
 * uniform and vertex API as FloorSolidHiShader, using the same cache-then-send pattern and the
 * same 9-float vertex layout. The constructor compiles the program, fails with the GLSL log if
 * compilation does not succeed, then resolves every uniform location once and declares the
 * attribute offsets. Each update method calls ensure() before sending. An argument-taking overload
 * stores its values in the public field and sends them, and an argument-free overload resends the
 * stored field. buildMesh creates a Mesh whose buffers the set* methods then fill by absolute
 * index, without moving any buffer position.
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

public class FloorSolidLoShader extends Shader implements ICommon2DShader, IFloorShader, ILevelSurfaceShader {
	
	/**
	 * The update methods only overwrite the slots of this array and never swap it, so a reference
	 * held elsewhere stays current.
	 */
	public float[] globalColor = new float[] {0f, 0f, 0f, 0f};
	public int globalColorLoc;

        @Override
	public void updateGlobalColor(float[] globalColor) {
		// Copies the four elements instead of keeping the array, so later changes by the caller
		// are not seen until another update call.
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
	 * Changing h directly has no effect until updateH is called.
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
	 * mod1 and mod2 each cache four floats and are sent with setUniformf, exactly like
	 * globalColor.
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
	 * The array overload copies only the first two elements of its argument.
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
	
	/**
	 * Like h, t reaches the program only through updateT; the cached field alone changes nothing.
	 */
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
	 * Null until updateTex(Texture) runs, and updateTex() dereferences it, so it throws
	 * NullPointerException if called first.
	 */
	public Texture tex = null;
        @Override
	public void updateTex(Texture tex) {
		ensure();
		// The bind runs before the field is assigned, so a null argument fails before the stored
		// texture is replaced.
		tex.bind(texUnit);
		this.tex = tex;
		// A GLSL sampler takes the texture unit index, so this must be the same texUnit the
		// texture was bound to just above.
		setUniformi(texLoc, texUnit);
	}
	
        @Override
	public void updateTex() {
		ensure();
		tex.bind(texUnit);
		setUniformi(texLoc, texUnit);
	}
	
	/**
	 * Both updateTex overloads read this at call time, so changing it affects only later calls.
	 */
	public int texUnit = 0;
	public int texLoc;	
	
	/**
	 * Sent with setUniformi, unlike the float uniforms.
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
	
	public FloorSolidLoShader() throws Exception {
		super(Gdx.files.internal("shaders/FloorSolidLoVS.glsl"), Gdx.files.internal("shaders/FloorSolidLoFS.glsl"), false);
		// Throwing here with getLog() means every constructed instance has a compiled program and
		// its uniform locations.
		if(!isCompiled()) {
			throw new Exception("Problem loading FloorSolidLoShader: " + getLog());
		}
		
		// Each location is found by name once; every later update reuses it, so these strings must
		// track the uniform names in the GLSL files.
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

		// Offsets 0, 4, 6 and 7 with sizes 4, 2, 1 and 2 tile one vertex with no gaps, adding up
		// to the stride of 9 set below.
		this.attribs = new VertexAttrib[4];
		
		// interleaved layout: col(4) pos(2) tOffset(1) tc(2) = 9 floats per vertex
		this.colAtt = this.attribs[0] = new VertexAttrib(this, "col", 0, 4);
		this.posAtt = this.attribs[1] = new VertexAttrib(this, "pos", 4, 2);
		this.tOffsetAtt = this.attribs[2] = new VertexAttrib(this, "tOffset", 6, 1);
		this.tcAtt = this.attribs[3] = new VertexAttrib(this, "tc", 7, 2);

		// Every set* method multiplies the vertex index by this stride: vertex 5's tOffset is
		// float 9*5+6 = 51.
		this.vertexSize = 9;

	}
	
	@Override
	public Mesh buildMesh(boolean isStatic, int maxVertices, int maxIndices) {
		// These four attributes must stay in the same order and sizes as the VertexAttrib entries,
		// or the set* offsets will not match what the Mesh reads.
		Mesh mesh =  new Mesh(isStatic, maxVertices, maxIndices, 
				new VertexAttribute(Usage.Generic, 4, "col"),
				new VertexAttribute(Usage.Generic, 2, "pos"),
				new VertexAttribute(Usage.Generic, 1, "tOffset"),
				new VertexAttribute(Usage.Generic, 2, "tc")
		);
		
		// A buffer's limit may be below its capacity, and an absolute put at or past the limit
		// throws IndexOutOfBoundsException, so the limit is raised to the capacity to let the
		// setters reach every slot. Casting to Buffer keeps the call on Buffer.limit(int), which
		// every Java version provides.
		FloatBuffer vertices = mesh.getVerticesBuffer();
		((Buffer) vertices).limit(vertices.capacity());
		
		// Indices get the same limit change so they can be written up to capacity.
		ShortBuffer indices = mesh.getIndicesBuffer();
		((Buffer) indices).limit(indices.capacity());
		
		return mesh;		
	}
	
	public VertexAttrib colAtt;
	
        @Override
	public void setCol(FloatBuffer v, int index, float r, float g, float b, float a) {
		// Absolute puts leave the buffer position alone; vertex 4's color goes to floats 36 to 39.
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
		// Vertex 0's position goes to floats 4 and 5, directly after its color.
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
		// A single float at offset 6, between pos and tc.
		v.put(vertexSize * index + tOffsetAtt.offset, tOffset);
	}
	
        @Override
	public void setTOffset(float[] v, int index, float tOffset) {
		v[vertexSize * index + tOffsetAtt.offset] = tOffset;
	}	
	
	public VertexAttrib tcAtt;		
	
        @Override
	public void setTc(FloatBuffer v, int index, float u, float v1) {
		// The second coordinate is called v1 because v is already taken by the target buffer.
		v.put(vertexSize * index + tcAtt.offset, u);
		v.put(vertexSize * index + tcAtt.offset + 1, v1);
	}
	
        @Override
	public void setTc(float[] v, int index, float u, float v1) {
		v[vertexSize * index + tcAtt.offset] = u;
		v[vertexSize * index + tcAtt.offset + 1] = v1;
	}
		
}
