/*
 * Wraps the floor GLSL program from FloorVS.glsl and FloorFS.glsl with the same uniform set,
 * vertex layout and method bodies as FloorGasLoShader. Besides the source files, the shown
 * differences are the true passed as the third constructor argument and the explicit this.
 * qualifiers. Values flow from the update* setters into stored fields and on to the GPU through
 * setUniformf or setUniformi, always after ensure() has run. Vertex data takes a separate path:
 * buildMesh sizes a mesh whose buffer limits span their capacity, and the set* writers place
 * individual floats into it by vertex index and attribute offset.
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

public class FloorShader extends Shader implements IFloorShader, ICommon2DShader, ILevelSurfaceShader {
    // stored values
    public float[] globalColor = new float[4];
    public float h = 0.0f;
    public float[] mod1 = new float[4];
    public float[] mod2 = new float[4];
    public float[] origin = new float[2];
    public float t = 0.0f;
    public float tcScale = 0.0f;
    /**
     * Null until updateTex(Texture) runs, which updateTex() depends on.
     */
    public Texture tex = null;
    public int useTex = 0;
    public float[] viewSize = new float[2];

    /**
     * Shared by updateTex(Texture) and updateTex(); a texture bound through one overload is
     * rebound by the other to whatever unit this holds at that time.
     */
    public int texUnit = 0;

    // locs
    public int globalColorLoc;
    public int hLoc;
    public int mod1Loc;
    public int mod2Loc;
    public int originLoc;
    public int tLoc;
    public int tcScaleLoc;
    public int texLoc;
    public int useTexLoc;
    public int viewSizeLoc;

    // stored attribs
    public VertexAttrib colAtt;
    public VertexAttrib posAtt;
    public VertexAttrib tOffsetAtt;
    public VertexAttrib tcAtt;

    /**
     * A compile failure throws with the shader log; otherwise every location and attribute is
     * assigned before the constructor returns, which the update* and set* methods assume.
     */
    public FloorShader() throws Exception {
        super(Gdx.files.internal("shaders/FloorVS.glsl"), Gdx.files.internal("shaders/FloorFS.glsl"), true);

        if( ! isCompiled() ) {
            throw new Exception("Problem loading FloorShader: " + this.getLog());
        }

        globalColorLoc = getUniformLocation("globalColor");
        hLoc = getUniformLocation("h");
        mod1Loc = getUniformLocation("mod1");
        mod2Loc = getUniformLocation("mod2");
        originLoc = getUniformLocation("origin");
        tLoc = getUniformLocation("t");
        tcScaleLoc = getUniformLocation("tcScale");
        texLoc = getUniformLocation("tex");
        useTexLoc = getUniformLocation("useTex");
        viewSizeLoc = getUniformLocation("viewSize");

        // f4[0], f2[1], f1[2], f2[3]
        this.attribs = new VertexAttrib[4];
        // The four entries follow the 4+2+1+2 layout noted above, and the set* methods reach them
        // through colAtt, posAtt, tOffsetAtt and tcAtt rather than through the array.
        this.attribs[0] = colAtt = new VertexAttrib(this, "col", 0, 4);
        this.attribs[1] = posAtt = new VertexAttrib(this, "pos", 4, 2);
        this.attribs[2] = tOffsetAtt = new VertexAttrib(this, "tOffset", 6, 1);
        this.attribs[3] = tcAtt = new VertexAttrib(this, "tc", 7, 2);

        // Floats per vertex, the stride every set* method multiplies idx by; it has to equal 4 + 2
        // + 1 + 2.
        this.vertexSize = 9;
    }

    @Override
    public void updateGlobalColor(float[] f) {
        this.ensure();
        this.globalColor[0] = f[0];
        this.globalColor[1] = f[1];
        this.globalColor[2] = f[2];
        this.globalColor[3] = f[3];
        setUniformf(globalColorLoc, f[0],
                    f[1],
                    f[2],
                    f[3]);
    }

    /**
     * Takes components one by one, avoiding the array overload's length requirement; each is
     * stored before the uniform is sent.
     */
    @Override
    public void updateGlobalColor(float r, float g, float b, float a) {
        this.ensure();
        this.globalColor[0] = r;
        this.globalColor[1] = g;
        this.globalColor[2] = b;
        this.globalColor[3] = a;
        setUniformf(globalColorLoc, r, g, b, a);
    }

    @Override
    public void updateGlobalColor() {
        this.ensure();
        setUniformf(globalColorLoc, this.globalColor[0], this.globalColor[1], this.globalColor[2], this.globalColor[3]);
    }

    /**
     * h is a single float; the stored copy is what updateH() re-sends.
     */
    @Override
    public void updateH(float f) {
        this.ensure();
        this.h = f;
        setUniformf(hLoc, f);
    }

    @Override
    public void updateH() {
        this.ensure();
        setUniformf(hLoc, this.h);
    }

    /**
     * mod1 and mod2 follow the globalColor pattern: four elements are copied into the stored
     * array, then sent as one four-component uniform.
     */
    @Override
    public void updateMod1(float[] f) {
        this.ensure();
        this.mod1[0] = f[0];
        this.mod1[1] = f[1];
        this.mod1[2] = f[2];
        this.mod1[3] = f[3];
        setUniformf(mod1Loc, f[0], f[1], f[2], f[3]);
    }

    @Override
    public void updateMod1(float r, float g, float b, float a) {
        this.ensure();
        this.mod1[0] = r;
        this.mod1[1] = g;
        this.mod1[2] = b;
        this.mod1[3] = a;
        setUniformf(mod1Loc, r, g, b, a);
    }

    @Override
    public void updateMod1() {
        this.ensure();
        setUniformf(mod1Loc, this.mod1[0], this.mod1[1], this.mod1[2], this.mod1[3]);
    }

    @Override
    public void updateMod2(float[] f) {
        this.ensure();
        this.mod2[0] = f[0];
        this.mod2[1] = f[1];
        this.mod2[2] = f[2];
        this.mod2[3] = f[3];
        setUniformf(mod2Loc, f[0], f[1], f[2], f[3]);
    }

    @Override
    public void updateMod2(float r, float g, float b, float a) {
        this.ensure();
        this.mod2[0] = r;
        this.mod2[1] = g;
        this.mod2[2] = b;
        this.mod2[3] = a;
        setUniformf(mod2Loc, r, g, b, a);
    }

    @Override
    public void updateMod2() {
        this.ensure();
        setUniformf(mod2Loc, this.mod2[0], this.mod2[1], this.mod2[2], this.mod2[3]);
    }

    @Override
    public void updateOrigin(float[] f) {
        this.ensure();
        this.origin[0] = f[0];
        this.origin[1] = f[1];
        setUniformf(originLoc, f[0], f[1]);
    }

    @Override
    public void updateOrigin(float x, float y) {
        this.ensure();
        this.origin[0] = x;
        this.origin[1] = y;
        setUniformf(originLoc, x, y);
    }

    @Override
    public void updateOrigin() {
        this.ensure();
        setUniformf(originLoc, this.origin[0], this.origin[1]);
    }

    /**
     * t and tcScale use the same store-then-send pattern as h, each with a no-argument overload
     * that re-sends the stored float, which starts at 0.
     */
    @Override
    public void updateT(float f) {
        this.ensure();
        this.t = f;
        setUniformf(tLoc, f);
    }

    @Override
    public void updateT() {
        this.ensure();
        setUniformf(tLoc, this.t);
    }

    @Override
    public void updateTcScale(float f) {
        this.ensure();
        this.tcScale = f;
        setUniformf(tcScaleLoc, f);
    }

    @Override
    public void updateTcScale() {
        this.ensure();
        setUniformf(tcScaleLoc, this.tcScale);
    }

    @Override
    public void updateTex(Texture texture) {
        this.ensure();
        texture.bind(this.texUnit);
        this.tex = texture;

        setUniformi(texLoc, this.texUnit);
    }

    /**
     * Rebinds the stored texture to the current texUnit and re-points the sampler at that unit;
     * throws NullPointerException while tex is still null.
     */
    @Override
    public void updateTex() {
        this.ensure();
        this.tex.bind(this.texUnit);
        setUniformi(texLoc, this.texUnit);
    }

    @Override
    public void updateUseTex(int i) {
        this.ensure();
        this.useTex = i;
        setUniformi(useTexLoc, i);
    }

    @Override
    public void updateUseTex() {
        this.ensure();
        setUniformi(useTexLoc, this.useTex);
    }

    /**
     * viewSize, like origin, holds two floats; only f[0] and f[1] are read, so a longer array is
     * accepted and its extra elements are ignored.
     */
    @Override
    public void updateViewSize(float[] f) {
        this.ensure();
        this.viewSize[0] = f[0];
        this.viewSize[1] = f[1];

        setUniformf(viewSizeLoc, f[0], f[1]);
    }

    @Override
    public void updateViewSize(float x, float y) {
        this.ensure();
        this.viewSize[0] = x;
        this.viewSize[1] = y;
        setUniformf(viewSizeLoc, x, y);
    }

    @Override
    public void updateViewSize() {
        this.ensure();
        setUniformf(viewSizeLoc, this.viewSize[0], this.viewSize[1]);
    }

    /**
     * The four VertexAttribute entries repeat the attribs table in order and width; isStatic,
     * maxVertices and maxIndices pass straight through to the Mesh constructor.
     */
    @Override
    public Mesh buildMesh(boolean isStatic, int maxVertices, int maxIndices) {
        Mesh mesh = new Mesh( isStatic, maxVertices, maxIndices,
                              new VertexAttribute( VertexAttributes.Usage.Generic, 4, "col" ),
                              new VertexAttribute( VertexAttributes.Usage.Generic, 2, "pos" ),
                              new VertexAttribute( VertexAttributes.Usage.Generic, 1, "tOffset" ),
                              new VertexAttribute( VertexAttributes.Usage.Generic, 2, "tc" ) );

        // Absolute puts are checked against the limit, not the capacity, so both limits are opened
        // up here before any set* call can write a high vertex index.
        FloatBuffer vertsA = mesh.getVerticesBuffer();
        ((Buffer) vertsA).limit(vertsA.capacity());
        ShortBuffer idxA = mesh.getIndicesBuffer();
        ((Buffer) idxA).limit(idxA.capacity());

        return mesh;
    }

    @Override
    public void setCol(FloatBuffer verts, int idx, float a, float b, float c, float d) {
        verts.put( this.vertexSize*idx + colAtt.offset, a);
        verts.put( this.vertexSize*idx + colAtt.offset + 1, b);
        verts.put( this.vertexSize*idx + colAtt.offset + 2, c);
        verts.put( this.vertexSize*idx + colAtt.offset + 3, d);

    }

    /**
     * Reads vals[0] to vals[3] only; a shorter array throws partway, after the earlier components
     * are already written.
     */
    @Override
    public void setCol(FloatBuffer verts, int idx, float[] vals) {
        verts.put( this.vertexSize*idx + colAtt.offset, vals[0] );
        verts.put( this.vertexSize*idx + colAtt.offset + 1, vals[1] );
        verts.put( this.vertexSize*idx + colAtt.offset + 2, vals[2] );
        verts.put( this.vertexSize*idx + colAtt.offset + 3, vals[3] );
    }

    @Override
    public void setCol(float[] verts, int idx, float a, float b, float c, float d) {
        verts[ this.vertexSize*idx + colAtt.offset] = a;
        verts[ this.vertexSize*idx + colAtt.offset + 1] = b;
        verts[ this.vertexSize*idx + colAtt.offset + 2] = c;
        verts[ this.vertexSize*idx + colAtt.offset + 3] = d;
    }

    @Override
    public void setCol(float[] verts, int idx, float[] vals) {
        verts[ this.vertexSize*idx + colAtt.offset] = vals[0];
        verts[ this.vertexSize*idx + colAtt.offset + 1] = vals[1];
        verts[ this.vertexSize*idx + colAtt.offset + 2] = vals[2];
        verts[ this.vertexSize*idx + colAtt.offset + 3] = vals[3];
    }

    /**
     * For vertex 5 the two floats go to 45 + posAtt.offset and the one after it.
     */
    @Override
    public void setPos(FloatBuffer verts, int idx, float a, float b) {
        verts.put( this.vertexSize*idx + posAtt.offset, a);
        verts.put( this.vertexSize*idx + posAtt.offset + 1, b);
    }

    @Override
    public void setPos(float[] verts, int idx, float a, float b) {
        verts[ this.vertexSize*idx + posAtt.offset] = a;
        verts[ this.vertexSize*idx + posAtt.offset + 1] = b;
    }

    /**
     * One float per vertex, so a single absolute put covers the attribute.
     */
    @Override
    public void setTOffset(FloatBuffer verts, int idx, float a) {
        verts.put( this.vertexSize*idx + tOffsetAtt.offset, a);
    }

    @Override
    public void setTOffset(float[] verts, int idx, float a) {
        verts[ this.vertexSize*idx + tOffsetAtt.offset] = a;
    }

    /**
     * Writes a and b to adjacent slots starting at tcAtt.offset inside the vertex record, leaving
     * the position of verts unchanged.
     */
    @Override
    public void setTc(FloatBuffer verts, int idx, float a, float b) {
        verts.put( this.vertexSize*idx + tcAtt.offset, a);
        verts.put( this.vertexSize*idx + tcAtt.offset + 1, b);
    }

    @Override
    public void setTc(float[] verts, int idx, float a, float b) {
        verts[ this.vertexSize*idx + tcAtt.offset] = a;
        verts[ this.vertexSize*idx + tcAtt.offset + 1] = b;
    }
}
