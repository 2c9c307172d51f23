/*
 * A lightning bolt from (x1,y1) to (x2,y2), drawn as a chain of Spark segments registered with a
 * SparkManager. The first set after construction or unset takes sparks from the manager. Every set
 * stores the endpoints and colour, then recomputes a jagged path. Unset detaches the sparks, so
 * alive() turns false for the manager. Sparks read the bolt's col array when written, so colour
 * changes show without a recompute.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.shaders.SparkShader;

import games.engine.ObjectManager;
import games.util.BufferStore;

import java.nio.FloatBuffer;

public class Bolt {

	public float x1, x2, y1, y2;

	boolean set = false;
	
	private SparkManager manager;
	private Spark[] sparks;
	public float[] col;
	
	public Bolt(SparkManager manager, int size) {
		this.manager = manager;
		sparks = new Spark[size];
		col = new float[4];
	}
	
	public Bolt set(float x1, float y1, float x2, float y2, float r, float g, float b, float a) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		col[0] = r;
		col[1] = g;
		col[2] = b;
		col[3] = a;
		
		// Sparks are requested only once per set/unset cycle; repeated set calls reuse them.
		if (!set) {
			for (int i = 0; i < sparks.length; i++)
				sparks[i] = manager.addSpark(this, x1, y1, x2, y2);
		}
		set = true;
		compute();
		return this;
	}
	
	public Bolt unset() {
		if (set) {
			for (int i = 0; i < sparks.length; i++) {
				sparks[i].bolt = null;
				sparks[i] = null;
			}
		}
		set = false;
		return this;
	}
	
	private void compute() {
		float l = (float) Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
		sparks[0].x1 = x1;
		sparks[0].y1 = y1;
		for (int i = 0; i < sparks.length-1; i++) {
			float k = (i+1)*1f/sparks.length;
			// r weights the jitter: 0 at the ends, 1 at the midpoint. With 4 sparks, k is 0.25,
			// 0.5, 0.75, giving r = 0.5, 1, 0.5. Each axis then moves by up to 0.1*l*r.
			float r = (1-Math.abs(0.5f-k)*2);
			float x = x1 + (x2-x1)*k + 0.1f*l*r*((float) Math.random()*2 - 1),
					  y = y1 + (y2-y1)*k + 0.1f*l*r*((float) Math.random()*2 - 1);
			// Each joint is both the end of one spark and the start of the next, so the chain
			// stays continuous.
			sparks[i  ].x2 = sparks[i+1].x1 = x;
			sparks[i  ].y2 = sparks[i+1].y1 = y;
		}
		sparks[sparks.length-1].x2 = x2;
		sparks[sparks.length-1].y2 = y2;
	}

	static class Spark implements ObjectManager.ManagedObject<SparkShader> {
		
		Bolt bolt;
		int index;
		float x1, y1, x2, y2;
		
		public Spark set(Bolt bolt, float x1, float y1, float x2, float y2, int index) {
			this.bolt = bolt;
			this.x1   = x1;
			this.y1   = y1;
			this.x2   = x2;
			this.y2   = y2;
			this.index= index;
			return this;
		}
		
		@Override
		public void write(SparkShader shader, FloatBuffer data, int index) {
			shader.setPos(data, index, x1, y1);
			// Colour comes from the owning bolt at write time, not from the spark.
			shader.setCol(data, index, bolt.col);
			shader.setPos(data, index+1, x2, y2);
			shader.setCol(data, index+1, bolt.col);
		}

		@Override
		public boolean alive() {
			// A spark stays alive only while attached to a bolt; unset clears the link.
			return bolt != null;
		}

		@Override
		public void dispose(BufferStore<?> store) {
			((BufferStore) store).free(this);
		}
		
	}
	
}
