/*
 * Lifecycle and vertex layout calls for a shader program.
 */
package games.engine.render;

public interface IShader {

	public void ensure();
	
	public void begin();
	
	public void end();
	
	public void dispose();
	
	public VertexAttrib[] attribs();
	
	public int getVertexSize();
}
