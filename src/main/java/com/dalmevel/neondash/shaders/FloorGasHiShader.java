/*
 * Wraps the FloorGasHi shader program, whose vertex adds a one-float tOffset to the 2D color,
 * position and texture-coordinate layout. The program also adds the uniforms h, mod1, mod2, t and
 * tcScale to globalColor, origin, tex, useTex and viewSize. The constructor fetches all ten
 * uniform locations and sets a nine-float interleaved layout, and buildMesh produces a mesh with
 * the matching attribute order. Every uniform follows the same store-then-send pattern: the update
 * methods that take arguments store into a public field and set the uniform, and the no-argument
 * forms send the stored value again. The vertex setters write single attributes by absolute index
 * into arrays or FloatBuffers.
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

public class FloorGasHiShader extends Shader implements ICommon2DShader, IFloorShader, ILevelSurfaceShader
{
    /**
     * Stored uniform values. The scalars h, t and tcScale start at 0, mod1 and mod2 start at all
     * zeros, and tex stays null until set.
     */
    public float[] globalColor = new float[4];
    public float h = 0.0f;
    public float[] mod1 = new float[4];
    public float[] mod2 = new float[4];
    public float[] origin = new float[2];
    public float t = 0.0f;
    public float tcScale = 0.0f;
    public Texture tex = null;
    public int useTex = 0;
    public float[] viewSize = new float[2];

    /**
     * One location per uniform, all read once in the constructor.
     */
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

    public int texUnit = 0;

    public VertexAttrib colAtt;
    public VertexAttrib posAtt;
    /**
     * tOffset is a single float per vertex, placed between pos and tc; Common2DShader's layout has
     * no such attribute.
     */
    public VertexAttrib tOffsetAtt;
    public VertexAttrib tcAtt;

    public FloorGasHiShader() throws Exception
    {
        super(Gdx.files.internal("shaders/FloorGasHiVS.glsl"),
              Gdx.files.internal("shaders/FloorGasHiFS.glsl"),
              false);

        // A failed compile throws with the program log, so construction never yields an uncompiled
        // program.
        if (!isCompiled())
            throw new Exception("Problem loading FloorGasHiShader: " + getLog());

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

        // Layout in floats: col at 0–3, pos at 4–5, tOffset at 6 and tc at 7–8, so the stride is 9
        // and tc sits at 7 rather than 6 as in Common2DShader. Vertex data filled for one of these
        // shaders therefore does not line up with the other.
        attribs = new VertexAttrib[4];

        attribs[0] = new VertexAttrib(this, "col", 0, 4);
        colAtt = attribs[0];

        attribs[1] = new VertexAttrib(this, "pos", 4, 2);
        posAtt = attribs[1];

        attribs[2] = new VertexAttrib(this, "tOffset", 6, 1);
        tOffsetAtt = attribs[2];

        attribs[3] = new VertexAttrib(this, "tc", 7, 2);
        tcAtt = attribs[3];

        vertexSize = 9;
    }

    @Override
    public void updateGlobalColor(float[] f)
    {
        ensure();

        globalColor[0] = f[0];
        globalColor[1] = f[1];
        globalColor[2] = f[2];
        globalColor[3] = f[3];

        setUniformf(globalColorLoc, f[0], f[1], f[2], f[3]);
    }

    @Override
    public void updateGlobalColor(float r, float g, float b, float a)
    {
        ensure();

        globalColor[0] = r;
        globalColor[1] = g;
        globalColor[2] = b;
        globalColor[3] = a;

        setUniformf(globalColorLoc, r, g, b, a);
    }

    @Override
    public void updateGlobalColor()
    {
        ensure();

        setUniformf(globalColorLoc, globalColor[0], globalColor[1], globalColor[2], globalColor[3]);
    }

    /**
     * h, t and tcScale share one shape: the float overload stores and sends the value, and the
     * no-argument overload sends the stored copy again.
     */
    @Override
    public void updateH(float f)
    {
        ensure();

        h = f;

        setUniformf(hLoc, f);
    }

    @Override
    public void updateH()
    {
        ensure();

        setUniformf(hLoc, h);
    }

    /**
     * mod1 and mod2 use the r, g, b, a names for their four components, but only the values are
     * stored; nothing limits their range.
     */
    @Override
    public void updateMod1(float[] f)
    {
        ensure();

        mod1[0] = f[0];
        mod1[1] = f[1];
        mod1[2] = f[2];
        mod1[3] = f[3];

        setUniformf(mod1Loc, f[0], f[1], f[2], f[3]);
    }

    @Override
    public void updateMod1(float r, float g, float b, float a)
    {
        ensure();

        mod1[0] = r;
        mod1[1] = g;
        mod1[2] = b;
        mod1[3] = a;

        setUniformf(mod1Loc, r, g, b, a);
    }

    @Override
    public void updateMod1()
    {
        ensure();

        setUniformf(mod1Loc, mod1[0], mod1[1], mod1[2], mod1[3]);
    }

    @Override
    public void updateMod2(float[] f)
    {
        ensure();

        mod2[0] = f[0];
        mod2[1] = f[1];
        mod2[2] = f[2];
        mod2[3] = f[3];

        setUniformf(mod2Loc, f[0], f[1], f[2], f[3]);
    }

    @Override
    public void updateMod2(float r, float g, float b, float a)
    {
        ensure();

        mod2[0] = r;
        mod2[1] = g;
        mod2[2] = b;
        mod2[3] = a;

        setUniformf(mod2Loc, r, g, b, a);
    }

    @Override
    public void updateMod2()
    {
        ensure();

        setUniformf(mod2Loc, mod2[0], mod2[1], mod2[2], mod2[3]);
    }

    @Override
    public void updateOrigin(float[] f)
    {
        ensure();

        origin[0] = f[0];
        origin[1] = f[1];

        setUniformf(originLoc, f[0], f[1]);
    }

    @Override
    public void updateOrigin(float x, float y)
    {
        ensure();

        origin[0] = x;
        origin[1] = y;

        setUniformf(originLoc, x, y);
    }

    @Override
    public void updateOrigin()
    {
        ensure();

        setUniformf(originLoc, origin[0], origin[1]);
    }

    /**
     * t is sent exactly as given; nothing here wraps or clamps it, so the caller decides how it
     * changes between frames.
     */
    @Override
    public void updateT(float f)
    {
        ensure();

        t = f;

        setUniformf(tLoc, f);
    }

    @Override
    public void updateT()
    {
        ensure();

        setUniformf(tLoc, t);
    }

    /**
     * tcScale starts at 0 and stays there until this overload stores a value.
     */
    @Override
    public void updateTcScale(float f)
    {
        ensure();

        tcScale = f;

        setUniformf(tcScaleLoc, f);
    }

    @Override
    public void updateTcScale()
    {
        ensure();

        setUniformf(tcScaleLoc, tcScale);
    }

    /**
     * Binds the texture to texUnit, keeps it for updateTex(), and points the tex sampler at that
     * unit's number.
     */
    @Override
    public void updateTex(Texture texture)
    {
        ensure();

        texture.bind(texUnit);

        tex = texture;

        setUniformi(texLoc, texUnit);
    }

    /**
     * tex is null until updateTex(Texture) has run, so that overload must be called first.
     */
    @Override
    public void updateTex()
    {
        ensure();

        tex.bind(texUnit);

        setUniformi(texLoc, texUnit);
    }

    /**
     * Any integer is accepted, stored and passed on unchanged.
     */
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
    public void updateViewSize(float[] f)
    {
        ensure();

        viewSize[0] = f[0];
        viewSize[1] = f[1];

        setUniformf(viewSizeLoc, f[0], f[1]);
    }

    @Override
    public void updateViewSize(float x, float y)
    {
        ensure();

        viewSize[0] = x;
        viewSize[1] = y;

        setUniformf(viewSizeLoc, x, y);
    }

    @Override
    public void updateViewSize()
    {
        ensure();

        setUniformf(viewSizeLoc, viewSize[0], viewSize[1]);
    }

    /**
     * Four attributes in the order col(4), pos(2), tOffset(1), tc(2), matching the constructor
     * offsets and summing to the stride of 9.
     */
    @Override
    public Mesh buildMesh(boolean staticMesh, int maxVertices, int maxIndices)
    {
        Mesh mesh = new Mesh(staticMesh,
                             maxVertices,
                             maxIndices,
                             new VertexAttribute(VertexAttributes.Usage.Generic, 4, "col"),
                             new VertexAttribute(VertexAttributes.Usage.Generic, 2, "pos"),
                             new VertexAttribute(VertexAttributes.Usage.Generic, 1, "tOffset"),
                             new VertexAttribute(VertexAttributes.Usage.Generic, 2, "tc"));

        // Opening each limit to its capacity lets absolute puts reach every vertex slot instead of
        // failing at a smaller limit.
        FloatBuffer vertices = mesh.getVerticesBuffer();
        ((Buffer) vertices).limit(vertices.capacity());
        ShortBuffer indices = mesh.getIndicesBuffer();
        ((Buffer) indices).limit(indices.capacity());

        return mesh;
    }

    /**
     * Color takes four consecutive floats starting at offset 0, so with a stride of 9, vertex 1
     * fills indices 9 through 12.
     */
    @Override
    public void setCol(FloatBuffer buffer, int index, float r, float g, float b, float a)
    {
        buffer.put(vertexSize * index + colAtt.offset, r);
        buffer.put(vertexSize * index + colAtt.offset + 1, g);
        buffer.put(vertexSize * index + colAtt.offset + 2, b);
        buffer.put(vertexSize * index + colAtt.offset + 3, a);
    }

    @Override
    public void setCol(FloatBuffer buffer, int index, float[] col)
    {
        buffer.put(vertexSize * index + colAtt.offset, col[0]);
        buffer.put(vertexSize * index + colAtt.offset + 1, col[1]);
        buffer.put(vertexSize * index + colAtt.offset + 2, col[2]);
        buffer.put(vertexSize * index + colAtt.offset + 3, col[3]);
    }

    @Override
    public void setCol(float[] buffer, int index, float r, float g, float b, float a)
    {
        buffer[vertexSize * index + colAtt.offset] = r;
        buffer[vertexSize * index + colAtt.offset + 1] = g;
        buffer[vertexSize * index + colAtt.offset + 2] = b;
        buffer[vertexSize * index + colAtt.offset + 3] = a;
    }

    @Override
    public void setCol(float[] buffer, int index, float[] col)
    {
        buffer[vertexSize * index + colAtt.offset] = col[0];
        buffer[vertexSize * index + colAtt.offset + 1] = col[1];
        buffer[vertexSize * index + colAtt.offset + 2] = col[2];
        buffer[vertexSize * index + colAtt.offset + 3] = col[3];
    }

    @Override
    public void setPos(FloatBuffer buffer, int index, float x, float y)
    {
        buffer.put(vertexSize * index + posAtt.offset, x);
        buffer.put(vertexSize * index + posAtt.offset + 1, y);
    }

    @Override
    public void setPos(float[] buffer, int index, float x, float y)
    {
        buffer[vertexSize * index + posAtt.offset] = x;
        buffer[vertexSize * index + posAtt.offset + 1] = y;
    }

    /**
     * Writes one float at vertexSize * index + 6; for vertex 2 that is 9 * 2 + 6 = 24. Like the
     * other absolute puts, it leaves the buffer position untouched.
     */
    @Override
    public void setTOffset(FloatBuffer buffer, int index, float offset)
    {
        buffer.put(vertexSize * index + tOffsetAtt.offset, offset);
    }

    @Override
    public void setTOffset(float[] buffer, int index, float offset)
    {
        buffer[vertexSize * index + tOffsetAtt.offset] = offset;
    }

    /**
     * tc starts at offset 7, so for vertex 2, u lands at 25 and v at 26.
     */
    @Override
    public void setTc(FloatBuffer buffer, int index, float u, float v)
    {
        buffer.put(vertexSize * index + tcAtt.offset, u);
        buffer.put(vertexSize * index + tcAtt.offset + 1, v);
    }

    @Override
    public void setTc(float[] buffer, int index, float u, float v)
    {
        buffer[vertexSize * index + tcAtt.offset] = u;
        buffer[vertexSize * index + tcAtt.offset + 1] = v;
    }
}
