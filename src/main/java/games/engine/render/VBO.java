/*
 * Wraps one OpenGL array buffer holding vertexSize floats for each of nVertices vertices. Each
 * upload is also copied into restoreBuffer, and every live instance is listed in vbos, so
 * restoreAllVbos can create new buffer ids and upload the same data again. The static bound field
 * caches the current binding so bind can skip repeated glBindBuffer calls. Uploads and draws bind
 * first because the GL buffer calls act on whichever buffer is bound.
 */
package games.engine.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

public class VBO<T extends IShader> {
    static VBO<?> bound = null;
    static Set<VBO<?>> vbos;
    static {
    	vbos = new HashSet<VBO<?>>();
    }
    static boolean lwjglHack;
    static Method method;

    static {
    	lwjglHack = false;
    	method = null;
    	// If LWJGL's GL15 class loads, its static glBufferData(int, long, int) is kept, and
    	// bufferData uses it to allocate storage by size alone. Any failure leaves lwjglHack
    	// false, and bufferData falls back to Gdx.gl20.
    	try {
			Class<?> clazz = Thread.currentThread().getContextClassLoader()
					.loadClass("org.lwjgl.opengl.GL15");
			method = clazz.getMethod("glBufferData", new Class[] { Integer.TYPE, 
					Long.TYPE, Integer.TYPE });
			lwjglHack = true;
		} catch (Exception e) {
		}
    }
    
    
    /**
     * The GL call is made only when vbo differs from the cached binding.
     */
    static void bind(VBO<?> vbo) {
        if(bound != vbo) {
            Gdx.gl20.glBindBuffer( GL20.GL_ARRAY_BUFFER, vbo.id );
            bound = vbo;
        }
    }

    public final int vertexSize;
    int id;
    public final int nVertices;
    public final boolean isStatic;
    private float[] restoreBuffer;

    public VBO( T shader, int nVertices, boolean isStatic ) {
        this(shader.getVertexSize(), nVertices, isStatic);
    }
    
    public VBO(int vertexSize, int nVertices, boolean isStatic) {
        this.vertexSize = vertexSize;

        final GL20 gl = Gdx.gl20;
        final IntBuffer buf = BufferUtils.newIntBuffer( 1 );
        gl.glGenBuffers( 1, buf );
        id = buf.get( 0 ); 

        this.nVertices = nVertices;
        this.isStatic = isStatic;
        // Sized to hold every vertex, so partial updates can be copied in place and restore can
        // upload the whole buffer.
        restoreBuffer = new float[vertexSize * nVertices];

        bind(this);
        // Storage is in bytes, four per float: 100 vertices of 5 floats allocate 2000 bytes. bind
        // must run first because bufferData acts on the bound buffer.
        bufferData(nVertices * vertexSize * 4, isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW);
        vbos.add( this );
    }

    public static void restoreAllVbos() {
        for(VBO<?> vbo : vbos) {
            vbo.restore();
        }
    }

    /**
     * Gets a fresh id rather than reusing the old one, allocates the same size again, then uploads
     * restoreBuffer, which holds the floats last passed to updateVertices.
     */
    void restore() {
        final GL20 gl = Gdx.gl20;
        final IntBuffer buf = BufferUtils.newIntBuffer( 1 );
        gl.glGenBuffers( 1, buf );
        id = buf.get( 0 );
        
        // The cached binding may name this VBO with its old id, so the new id is bound afresh.
        bound = null;
        bind(this);
        bufferData(nVertices * vertexSize * 4, isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW);
        Gdx.gl20.glBufferSubData(GL20.GL_ARRAY_BUFFER, 0, nVertices * vertexSize * 4, FloatBuffer.wrap(restoreBuffer) );
    }

    protected void bufferData(int size, int usage) {
    	if(lwjglHack) {
    		try {
				// Method.invoke widens the int size to the long parameter. Any failure of the call
				// is rethrown unchecked.
				method.invoke(null, GL20.GL_ARRAY_BUFFER, size,
						usage);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
    	}
    	else
    		Gdx.gl20.glBufferData(GL20.GL_ARRAY_BUFFER, size,
    			null, usage);
    }
    
    public void updateVertices( FloatBuffer data )  {
        updateVertices(data, 0, nVertices);
    }

    public void updateVertices( FloatBuffer data, int index, int nVertices )  
    {
        bind( this );
        int pos = data.position();
        // The floats are copied into restoreBuffer and then the position is reset, so
        // glBufferSubData uploads the same floats. With vertexSize 5, index 10 and 4 vertices,
        // floats 50 to 69 are copied and 80 bytes are uploaded at byte 200.
        data.get(restoreBuffer, index * vertexSize, nVertices * vertexSize );
        ((Buffer) data).position(pos);
        Gdx.gl20.glBufferSubData( GL20.GL_ARRAY_BUFFER, index * vertexSize * 4, nVertices * vertexSize * 4, data );
    }

    public <U extends T> void render( U shader, int primitiveType)  {
        render(shader, primitiveType, 0, nVertices);
    }

    public <U extends T> void render( U shader, int primitiveType, int nElements )  {
        render(shader, primitiveType, 0, nElements);
    }
    
    public <U extends T> void render( U shader, int primitiveType, int offset, int nElements )  {
        shader.ensure();

        final GL20 gl = Gdx.gl20;
        bind( this );
        
        for( VertexAttrib attrib : shader.attribs() ) {
            gl.glEnableVertexAttribArray( attrib.loc );
            // The stride is the shader's vertex size in bytes, and each attribute's float offset
            // is converted to bytes. The shader's layout, not this VBO's vertexSize, therefore
            // drives the pointers.
            gl.glVertexAttribPointer( attrib.loc, attrib.size, GL20.GL_FLOAT, false, shader.getVertexSize() * 4,
                                       attrib.offset * 4 );
        }
        // offset and nElements count vertices, not bytes.
        gl.glDrawArrays( primitiveType, offset, nElements );
    }

    public void dispose() {
        IntBuffer buf = BufferUtils.newIntBuffer(1);
        buf.put(0, id);
        Gdx.gl20.glDeleteBuffers(1, buf);
        // Removed so restoreAllVbos no longer recreates it.
        vbos.remove(this);
    }
}
