/*
 * Wraps a floor GLSL program built from FloorGasLoVS.glsl and FloorGasLoFS.glsl. It keeps a
 * Java-side copy of each uniform beside its looked-up location, plus a table describing a
 * nine-float interleaved vertex. The constructor must finish first, since it checks compilation,
 * resolves every location and builds the attribute table that the set* writers read. Each update*
 * method that takes arguments stores the value and then sends it, and the no-argument form
 * re-sends the stored copy. buildMesh allocates a mesh with the same four attributes in the same
 * order, and the set* methods fill vertex data in that mesh's FloatBuffer or in a plain float
 * array.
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

public class FloorGasLoShader extends Shader implements ICommon2DShader, IFloorShader, ILevelSurfaceShader {
    // stored values
    public float[] globalColor = new float[4];
    public float h = 0.0f;
    public float[] mod1 = new float[4];
    public float[] mod2 = new float[4];
    public float[] origin = new float[2];
    public float t = 0.0f;
    public float tcScale = 0.0f;
    /**
     * Starts null, so updateTex() without an argument throws a NullPointerException until
     * updateTex(Texture) has stored a texture.
     */
    public Texture tex = null;
    public int useTex = 0;
    public float[] viewSize = new float[2];

    /**
     * Both updateTex overloads bind to this texture unit and write its number into the tex sampler
     * uniform; a change takes effect on the next updateTex call.
     */
    public int texUnit = 0;

    // locs
    public int globalColorLoc;
    /**
     * Filled once by the constructor; each update* method hands its matching location to
     * setUniformf or setUniformi, so no name lookup happens per call.
     */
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

    public FloorGasLoShader() throws Exception {
        super(Gdx.files.internal("shaders/FloorGasLoVS.glsl"), Gdx.files.internal("shaders/FloorGasLoFS.glsl"), false);

        // Fails before any location is looked up and carries the shader log in the message, so a
        // GLSL file that does not compile stops construction.
        if( ! isCompiled() ) {
            throw new Exception("Problem loading FloorGasLoShader: " + this.getLog());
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
        // Widths 4, 2, 1 and 2 are laid end to end, so the third argument is the running sum 0, 4,
        // 6, 7 and the widths add up to the 9 set as vertexSize; changing one width means shifting
        // every later offset, vertexSize and the VertexAttribute list in buildMesh together.
        this.attribs[0] = colAtt = new VertexAttrib(this, "col", 0, 4);
        this.attribs[1] = posAtt = new VertexAttrib(this, "pos", 4, 2);
        this.attribs[2] = tOffsetAtt = new VertexAttrib(this, "tOffset", 6, 1);
        this.attribs[3] = tcAtt = new VertexAttrib(this, "tc", 7, 2);

        this.vertexSize = 9;
    }

    /**
     * Copies elements 0 to 3 into globalColor rather than keeping the caller's array, so later
     * edits to f are not seen; an array shorter than four throws ArrayIndexOutOfBoundsException
     * before the uniform is sent, possibly after part of globalColor is overwritten.
     */
    @Override
    public void updateGlobalColor(float[] f) {
        ensure();
        globalColor[0] = f[0];
        globalColor[1] = f[1];
        globalColor[2] = f[2];
        globalColor[3] = f[3];
        setUniformf(globalColorLoc, f[0],
                    f[1],
                    f[2],
                    f[3]);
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

    /**
     * Re-sends the stored copy so a caller can restore the uniform without keeping the value;
     * before any setter has run this sends four zeros.
     */
    @Override
    public void updateGlobalColor() {
        ensure();
        setUniformf(globalColorLoc, globalColor[0], globalColor[1], globalColor[2], globalColor[3]);
    }

    @Override
    public void updateH(float f) {
        ensure();
        h = f;
        setUniformf(hLoc, f);
    }

    @Override
    public void updateH() {
        ensure();
        setUniformf(hLoc, h);
    }

    @Override
    public void updateMod1(float[] f) {
        ensure();
        mod1[0] = f[0];
        mod1[1] = f[1];
        mod1[2] = f[2];
        mod1[3] = f[3];
        setUniformf(mod1Loc, f[0], f[1], f[2], f[3]);
    }

    @Override
    public void updateMod1(float r, float g, float b, float a) {
        ensure();
        mod1[0] = r;
        mod1[1] = g;
        mod1[2] = b;
        mod1[3] = a;
        setUniformf(mod1Loc, r, g, b, a);
    }

    @Override
    public void updateMod1() {
        ensure();
        setUniformf(mod1Loc, mod1[0], mod1[1], mod1[2], mod1[3]);
    }

    @Override
    public void updateMod2(float[] f) {
        ensure();
        mod2[0] = f[0];
        mod2[1] = f[1];
        mod2[2] = f[2];
        mod2[3] = f[3];
        setUniformf(mod2Loc, f[0], f[1], f[2], f[3]);
    }

    @Override
    public void updateMod2(float r, float g, float b, float a) {
        ensure();
        mod2[0] = r;
        mod2[1] = g;
        mod2[2] = b;
        mod2[3] = a;
        setUniformf(mod2Loc, r, g, b, a);
    }

    @Override
    public void updateMod2() {
        ensure();
        setUniformf(mod2Loc, mod2[0], mod2[1], mod2[2], mod2[3]);
    }

    @Override
    public void updateOrigin(float[] f) {
        ensure();
        origin[0] = f[0];
        origin[1] = f[1];
        setUniformf(originLoc, f[0], f[1]);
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

    @Override
    public void updateT(float f) {
        ensure();
        t = f;
        setUniformf(tLoc, f);
    }

    @Override
    public void updateT() {
        ensure();
        setUniformf(tLoc, t);
    }

    @Override
    public void updateTcScale(float f) {
        ensure();
        tcScale = f;
        setUniformf(tcScaleLoc, f);
    }

    @Override
    public void updateTcScale() {
        ensure();
        setUniformf(tcScaleLoc, tcScale);
    }

    /**
     * Binds first and stores second, so a null texture throws before tex is replaced; the sampler
     * uniform receives the unit number, not a texture handle.
     */
    @Override
    public void updateTex(Texture texture) {
        ensure();
        texture.bind(texUnit);
        tex = texture;

        setUniformi(texLoc, texUnit);
    }

    @Override
    public void updateTex() {
        ensure();
        tex.bind(texUnit);
        setUniformi(texLoc, texUnit);
    }

    /**
     * The only integer uniform besides tex, sent with setUniformi; it starts at 0.
     */
    @Override
    public void updateUseTex(int i) {
        ensure();
        useTex = i;
        setUniformi(useTexLoc, i);
    }

    @Override
    public void updateUseTex() {
        ensure();
        setUniformi(useTexLoc, useTex);
    }

    @Override
    public void updateViewSize(float[] f) {
        ensure();
        viewSize[0] = f[0];
        viewSize[1] = f[1];

        setUniformf(viewSizeLoc, f[0], f[1]);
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

    /**
     * The VertexAttribute list must match the attribs table in order and width (4, 2, 1, 2), with
     * the same attribute names, or the set* writers would place floats in the wrong components.
     */
    @Override
    public Mesh buildMesh(boolean isStatic, int maxVertices, int maxIndices) {
        Mesh mesh = new Mesh( isStatic, maxVertices, maxIndices,
                              new VertexAttribute( VertexAttributes.Usage.Generic, 4, "col" ),
                              new VertexAttribute( VertexAttributes.Usage.Generic, 2, "pos" ),
                              new VertexAttribute( VertexAttributes.Usage.Generic, 1, "tOffset" ),
                              new VertexAttribute( VertexAttributes.Usage.Generic, 2, "tc" ) );

        // FloatBuffer.put(int, float) throws IndexOutOfBoundsException at or past the limit, so
        // the limit is raised to capacity to let the set* writers reach every vertex the mesh can
        // hold; the cast to Buffer calls Buffer.limit(int) rather than the covariant override
        // newer Java runtimes provide.
        FloatBuffer vertsA = mesh.getVerticesBuffer();
        ((Buffer) vertsA).limit(vertsA.capacity());
        // The index ShortBuffer gets the same treatment, so writes by absolute position are not
        // cut off by its limit.
        ShortBuffer idxA = mesh.getIndicesBuffer();
        ((Buffer) idxA).limit(idxA.capacity());

        return mesh;
    }

    /**
     * Uses absolute put, so the buffer's position is untouched; vertex idx begins at float
     * vertexSize*idx, for example vertex 3 at 27, and col fills the four floats starting
     * colAtt.offset past that.
     */
    @Override
    public void setCol(FloatBuffer verts, int idx, float a, float b, float c, float d) {
        verts.put( this.vertexSize*idx + colAtt.offset, a);
        verts.put( this.vertexSize*idx + colAtt.offset + 1, b);
        verts.put( this.vertexSize*idx + colAtt.offset + 2, c);
        verts.put( this.vertexSize*idx + colAtt.offset + 3, d);

    }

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

    /**
     * Same indexing as the FloatBuffer forms, for assembling vertex data in a plain array; an
     * index past its end throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setCol(float[] verts, int idx, float[] vals) {
        verts[ this.vertexSize*idx + colAtt.offset] = vals[0];
        verts[ this.vertexSize*idx + colAtt.offset + 1] = vals[1];
        verts[ this.vertexSize*idx + colAtt.offset + 2] = vals[2];
        verts[ this.vertexSize*idx + colAtt.offset + 3] = vals[3];
    }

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

    @Override
    public void setTOffset(FloatBuffer verts, int idx, float a) {
        verts.put( this.vertexSize*idx + tOffsetAtt.offset, a);
    }

    @Override
    public void setTOffset(float[] verts, int idx, float a) {
        verts[ this.vertexSize*idx + tOffsetAtt.offset] = a;
    }

    /**
     * For vertex 2 the pair lands at 18 + tcAtt.offset and the next float.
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
