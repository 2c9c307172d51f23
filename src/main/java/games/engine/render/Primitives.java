/*
 * Draws single textured quads immediately, each through a small dynamic mesh that is built on
 * first use and then reused. Every draw writes four vertices into the shared scratch array data,
 * copies them into the mesh's vertex buffer and renders the fixed indices 0,1,2,0,2,3 as two
 * triangles. The quad mesh with normals stores position, normal and texture coordinate per vertex,
 * while the plain quad mesh stores only position and texture coordinate. Index buffers are written
 * once, when a mesh is created, and only the vertex data changes per call.
 */
package games.engine.render;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Primitives {
	static Mesh quadWithNormals=null;
	static Mesh quad=null;
	static Mesh line=null;
	/**
	 * Scratch vertex array shared by every draw method, sized for the largest layout (four
	 * vertices of eight floats), so the 20 floats of a plain quad also fit.
	 */
	static float[] data=null;
	static float[] normal=new float[]{0, 0, 0};
	
	//vertex layout in data:
	//pos.x, pos.y, pos.z, normal.x, normal.y, normal.z, tex.s, tex.t
	static void initData(){
		if(data==null){
			data=new float[32];//4 vertices of 8 floats each
		}
	}

	static void initQuadWithNormals(){
		quadWithNormals=new Mesh(false, 4, 6,
			VertexAttribute.Position(),
			VertexAttribute.Normal(),
			VertexAttribute.TexCoords(0)
		);
		initData();
		// The limit is raised to the capacity so all six indices fit, and flip then sets the limit
		// to the count written and rewinds for rendering; the vertex buffers are refilled the same
		// way on each draw.
		ShortBuffer i=quadWithNormals.getIndicesBuffer();
		((Buffer) i).limit(i.capacity());
		((Buffer) i.put((short) 0).put((short) 1).put((short) 2).put((short) 0).put((short) 2).put((short) 3)).flip();
	}
	
	static void initQuad(){
		quad=new Mesh(false,
			4, 6,
			VertexAttribute.Position(),
			VertexAttribute.TexCoords(0)
		);
		initData();
		ShortBuffer i=quad.getIndicesBuffer();
		((Buffer) i).limit(i.capacity());
		((Buffer) i.put((short) 0).put((short) 1).put((short) 2).put((short) 0).put((short) 2).put((short) 3)).flip();
	}
	
	static void initLine(){
		line=new Mesh(
			false, 2, 2,
			VertexAttribute.Position());
		initData();
		ShortBuffer i=line.getIndicesBuffer();
		((Buffer) i).limit(i.capacity());
		((Buffer) i.put((short) 0).put((short) 1)).flip();
	}
	
	/**
	 * Quad in the z=0 plane with edges (x1-x0,0,0) and (0,y1-y0,0); e.g. x0=1,y0=2,x1=4,y1=6 gives
	 * corners (1,2),(4,2),(4,6),(1,6).
	 */
	public static void doQuad(ShaderProgram shader, float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1){
		float z=0;
		doQuad(shader, x0, y0, z, x1-x0, 0, 0, 0, y1-y0, 0, u0, v0, u1, v1);
	}
		
	/**
	 * Same as the XY version, but in the y=0 plane with the second edge running along z.
	 */
	public static void doQuadXZ(ShaderProgram shader, float x0, float z0, float x1, float z1, float u0, float v0, float u1, float v1){
		float y=0;
		doQuad(shader, x0, y, z0, x1-x0, 0, 0, 0, 0, z1-z0, u0, v0, u1, v1);
	}
	
	//vertices: p, p+v0, p+v0+v1, p+v1
	//n: normal used for all four vertices
	//s0/t0 belong to the first vertex, s1/t1 to the opposite one
	public static void doQuad(ShaderProgram shader, float x, float y, float z, float v0x, float v0y, float v0z, float v1x, float v1y, float v1z, float nx, float ny, float nz, float s0, float t0, float s1, float t1){
		// The mesh and the scratch array are only created here, so the first call builds both.
		if(quadWithNormals==null)initQuadWithNormals();
		int i=0;
		data[i++]=x;data[i++]=y;data[i++]=z;//vertex 0
		data[i++]=nx;data[i++]=ny;data[i++]=nz;
		data[i++]=s0;data[i++]=t0;
		data[i++]=x+v0x;data[i++]=y+v0y;data[i++]=z+v0z;//vertex 1
		data[i++]=nx;data[i++]=ny;data[i++]=nz;
		data[i++]=s1;data[i++]=t0;
		data[i++]=x+v0x+v1x;data[i++]=y+v0y+v1y;data[i++]=z+v0z+v1z;//vertex 2
		data[i++]=nx;data[i++]=ny;data[i++]=nz;
		data[i++]=s1;data[i++]=t1;
		data[i++]=x+v1x;data[i++]=y+v1y;data[i++]=z+v1z;//vertex 3
		data[i++]=nx;data[i++]=ny;data[i++]=nz;
		data[i++]=s0;data[i++]=t1;
		FloatBuffer v=quadWithNormals.getVerticesBuffer();
		((Buffer) v).limit(v.capacity());
		((Buffer) v.put(data, 0, i)).flip();
		quadWithNormals.render(shader, GL20.GL_TRIANGLES);
	}
	
	public static void doQuadN(ShaderProgram shader, float x, float y, float z, float v0x, float v0y, float v0z, float v1x, float v1y, float v1z, float s0, float t0, float s1, float t1){
		if(quadWithNormals==null)initQuadWithNormals();
		// The normal is the cross product v0×v1, normalised, so its side follows the edge order:
		// v0=(1,0,0), v1=(0,1,0) gives (0,0,1) with s=1, and swapping the edges gives (0,0,-1).
		float nx=v0y*v1z-v0z*v1y;
		float ny=v0z*v1x-v0x*v1z;
		float nz=v0x*v1y-v0y*v1x;
		float s=(float) Math.sqrt(nx*nx+ny*ny+nz*nz);
		// If the edges are parallel or either one is zero, s is 0 and every normal component
		// becomes NaN.
		nx/=s;ny/=s;nz/=s;
		int i=0;
		data[i++]=x;data[i++]=y;data[i++]=z;//vertex 0
		data[i++]=nx;data[i++]=ny;data[i++]=nz;
		data[i++]=s0;data[i++]=t0;
		data[i++]=x+v0x;data[i++]=y+v0y;data[i++]=z+v0z;//vertex 1
		data[i++]=nx;data[i++]=ny;data[i++]=nz;
		data[i++]=s1;data[i++]=t0;
		data[i++]=x+v0x+v1x;data[i++]=y+v0y+v1y;data[i++]=z+v0z+v1z;//vertex 2
		data[i++]=nx;data[i++]=ny;data[i++]=nz;
		data[i++]=s1;data[i++]=t1;
		data[i++]=x+v1x;data[i++]=y+v1y;data[i++]=z+v1z;//vertex 3
		data[i++]=nx;data[i++]=ny;data[i++]=nz;
		data[i++]=s0;data[i++]=t1;
		FloatBuffer v=quadWithNormals.getVerticesBuffer();
		((Buffer) v).limit(v.capacity());
		((Buffer) v.put(data, 0, i)).flip();
		quadWithNormals.render(shader, GL20.GL_TRIANGLES);
	}
	
	/**
	 * Here v0 and v1 are texture coordinates and v0x..v1z are the edge vectors; each vertex takes
	 * five floats (position, then texture coordinate), 20 in all.
	 */
	public static void doQuad(ShaderProgram shader, float x, float y, float z, float v0x, float v0y, float v0z, float v1x, float v1y, float v1z, float u0, float v0, float u1, float v1){
		if(quad==null){
			initQuad();
		}
		int i=0;
		data[i++]=x;data[i++]=y;data[i++]=z;//vertex 0
			data[i++]=u0;data[i++]=v0;
		data[i++]=x+v0x;data[i++]=y+v0y;data[i++]=z+v0z;//vertex 1
			data[i++]=u1;data[i++]=v0;
		data[i++]=x+v0x+v1x;data[i++]=y+v0y+v1y;data[i++]=z+v0z+v1z;//vertex 2
			data[i++]=u1;data[i++]=v1;
		data[i++]=x+v1x;data[i++]=y+v1y;data[i++]=z+v1z;//vertex 3
			data[i++]=u0;data[i++]=v1;
		FloatBuffer v=quad.getVerticesBuffer();
		((Buffer) v).limit(v.capacity());
		((Buffer) v.put(data, 0, i)).flip();
		quad.render(shader, GL20.GL_TRIANGLES);
	}
}
