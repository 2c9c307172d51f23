/*
 * Managed object that writes one coloured quad into a shared vertex buffer as two triangles and
 * reports its public alive flag. On dispose it frees itself in the BufferStore it was given.
 */
package com.dalmevel.neondash;

import com.dalmevel.neondash.shaders.ICommon2DShader;

import games.engine.ObjectManager;
import games.util.BufferStore;

import java.nio.FloatBuffer;

public class Quad<T extends ICommon2DShader> implements ObjectManager.ManagedObject<T>{

	public boolean alive = true;
	public float x1, y1;
	public float x2, y2;
	public float x3, y3;
	public float x4, y4;

	public float r, g, b, a;

	@Override
	public void write(T shader, FloatBuffer data, int vid){
		//two triangles (6 vertices): position, texture coordinate and color each
		shader.setPos(data,vid,x1,y1);
		// Texture coordinates run (0,0), (1,0), (1,1), (0,1) over corners 1 to 4, so the corners
		// must go around the quad in order.
		shader.setTc(data,vid,0,0);
		shader.setCol(data,vid,r,g,b,a);
		
		shader.setPos(data,vid+1,x2,y2);
		shader.setTc(data,vid+1,1,0);
		shader.setCol(data,vid+1,r,g,b,a);
		
		shader.setPos(data,vid+2,x3,y3);
		shader.setTc(data,vid+2,1,1);
		shader.setCol(data,vid+2,r,g,b,a);
		
		// The second triangle reuses corners 1 and 3, which splits the quad along that diagonal
		// and fills vid through vid+5.
		shader.setPos(data,vid+3,x1,y1);
		shader.setTc(data,vid+3,0,0);
		shader.setCol(data,vid+3,r,g,b,a);
		
		shader.setPos(data,vid+4,x3,y3);
		shader.setTc(data,vid+4,1,1);
		shader.setCol(data,vid+4,r,g,b,a);
		
		shader.setPos(data,vid+5,x4,y4);
		shader.setTc(data,vid+5,0,1);
		shader.setCol(data,vid+5,r,g,b,a);
	}

	@Override public boolean alive(){
		return alive;
	}

	@Override
	public void dispose(BufferStore<?> store){
		((BufferStore<Quad>)store).free(this);
	}
	
}
