/*
 * Extends the libGDX Mesh so that drawing without a shader throws. The two shader render calls
 * first run the shader's ensure and then check OpenGL's error flag after drawing. Any error
 * becomes a RuntimeException that carries the numeric code.
 */
package games.engine.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

public class Mesh extends com.badlogic.gdx.graphics.Mesh
{
	public Mesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) 
	{
		super(isStatic, maxVertices, maxIndices, attributes);
	}

	public Mesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttributes attributes) 
	{
		super(isStatic, maxVertices, maxIndices, attributes);
	}

	public Mesh(VertexDataType type, boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) 
	{
		super(type, isStatic, maxVertices, maxIndices, attributes);
	}

	public void render(int primitiveType) 
	{
		// The calls without a shader are rejected outright, so callers must pass a Shader.
		throw new RuntimeException("GLES 2.0 render only!!!");
	}

	public void render(int primitiveType, int offset, int count) 
	{
		throw new RuntimeException("GLES 2.0 render only!!!");
	}

	public void render(Shader shader, int primitiveType) 
	{
		// Runs ensure before the draw so the shader is ready when the superclass binds it.
		shader.ensure();
		super.render(shader, primitiveType);
		// glGetError returns one pending flag, which may have been set by an earlier GL call.
		int error = Gdx.gl20.glGetError();
		if(error!=GL20.GL_NO_ERROR) {
			throw new RuntimeException("GL error: "+error);
		}
	}

	public void render(Shader shader, int primitiveType, int offset, int count) 
	{
		shader.ensure();
		// Draws count elements starting at offset.
		super.render(shader, primitiveType, offset, count);
		int error = Gdx.gl20.glGetError();
		if(error!=GL20.GL_NO_ERROR) {
			throw new RuntimeException("GL error: "+error);
		}
	}
}
