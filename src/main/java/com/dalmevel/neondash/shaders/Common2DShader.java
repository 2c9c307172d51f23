/*
 * Wraps a compiled 2D shader program loaded from the Common2DVS/Common2DFS GLSL files. The
 * constructor looks up five uniform locations and describes an interleaved eight-float vertex of
 * color, position and texture coordinate. Each uniform has an update method that stores the value
 * in a public field and sends it, plus a no-argument form that sends the stored value again.
 * buildMesh creates a mesh whose attribute order matches that layout. The setCol, setPos and setTc
 * helpers each write one attribute of one vertex into a float array or a FloatBuffer by absolute
 * index.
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

public class Common2DShader extends Shader implements ICommon2DShader
{
    /**
     * Java-side copies of the uniform values. The update methods that take arguments write them,
     * and the no-argument forms read them back; tex starts null and useTex starts at 0.
     */
    public float[] globalColor = new float[4];
    public float[] origin = new float[2];
    public Texture tex = null;
    public int useTex = 0;
    public float[] viewSize = new float[2];

    /**
     * Uniform locations fetched once in the constructor, so setting a uniform never needs a lookup
     * by name.
     */
    public int globalColorLoc;
    public int originLoc;
    public int texLoc;
    public int useTexLoc;
    public int viewSizeLoc;

    /**
     * Texture unit that updateTex binds to; its number is also what the tex sampler uniform
     * receives.
     */
    public int texUnit = 0;

    public VertexAttrib colAtt;
    public VertexAttrib posAtt;
    public VertexAttrib tcAtt;

    public Common2DShader() throws Exception
    {
        super(Gdx.files.internal("shaders/Common2DVS.glsl"),
              Gdx.files.internal("shaders/Common2DFS.glsl"),
              true);

        // A failed compile stops construction with the program log in the message, so a
        // constructed instance always holds a compiled program.
        if (!isCompiled())
            throw new Exception("Problem loading Common2DShader: " + getLog());

        globalColorLoc = getUniformLocation("globalColor");
        originLoc = getUniformLocation("origin");
        texLoc = getUniformLocation("tex");
        useTexLoc = getUniformLocation("useTex");
        viewSizeLoc = getUniformLocation("viewSize");

        // Interleaved layout in floats: col at offsets 0–3, pos at 4–5 and tc at 6–7, giving the
        // stride of 8 stored in vertexSize below. These offsets and widths must stay in step with
        // the attributes listed in buildMesh.
        attribs = new VertexAttrib[3];

        attribs[0] = new VertexAttrib(this, "col", 0, 4);
        colAtt = attribs[0];

        attribs[1] = new VertexAttrib(this, "pos", 4, 2);
        posAtt = attribs[1];

        attribs[2] = new VertexAttrib(this, "tc", 6, 2);
        tcAtt = attribs[2];

        vertexSize = 8;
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

    /**
     * Sends the stored globalColor again without changing it; updateOrigin(), updateUseTex() and
     * updateViewSize() follow the same pattern.
     */
    @Override
    public void updateGlobalColor()
    {
        ensure();

        setUniformf(globalColorLoc, globalColor[0], globalColor[1], globalColor[2], globalColor[3]);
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

    @Override
    public void updateTex(Texture texture)
    {
        ensure();

        texture.bind(texUnit);

        tex = texture;

        setUniformi(texLoc, texUnit);
    }

    /**
     * Binds the stored texture again. tex is null until updateTex(Texture) has run, so that call
     * must come first.
     */
    @Override
    public void updateTex()
    {
        ensure();

        tex.bind(texUnit);

        setUniformi(texLoc, texUnit);
    }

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
     * The attribute order and component counts (4, 2, 2) mirror the VertexAttrib offsets set in
     * the constructor, so the setters below write into the right slots.
     */
    @Override
    public Mesh buildMesh(boolean staticMesh, int maxVertices, int maxIndices)
    {
        Mesh mesh = new Mesh(staticMesh,
                             maxVertices,
                             maxIndices,
                             new VertexAttribute(VertexAttributes.Usage.Generic, 4, "col"),
                             new VertexAttribute(VertexAttributes.Usage.Generic, 2, "pos"),
                             new VertexAttribute(VertexAttributes.Usage.Generic, 2, "tc"));

        // Raising each limit to full capacity lets the absolute-index put calls in the setters
        // reach any vertex. An absolute put at or past the limit throws IndexOutOfBoundsException.
        FloatBuffer vertices = mesh.getVerticesBuffer();
        ((Buffer) vertices).limit(vertices.capacity());
        ShortBuffer indices = mesh.getIndicesBuffer();
        ((Buffer) indices).limit(indices.capacity());

        return mesh;
    }

    /**
     * Every setter computes vertexSize * index + attribute offset. For vertex 3 with a stride of
     * 8, the color starts at 24, and in setPos x lands at 28. Absolute puts leave the buffer's
     * position unchanged.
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
