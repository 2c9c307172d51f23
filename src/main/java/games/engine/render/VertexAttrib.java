/*
 * Describes one shader input: its name, a location looked up once at construction, and a size and
 * offset counted in floats, which VBO.render converts to bytes.
 */
package games.engine.render;

public class VertexAttrib {
    public final Shader shader;
    public final String name;
    public final int offset;
    public final int size;
    public final int loc;

    public VertexAttrib( Shader shader, String name, int offset, int size) {
        this.shader = shader;
        this.name = name;
        this.offset = offset;
        this.size = size;

        loc = shader.getAttributeLocation(name);
    }

}
