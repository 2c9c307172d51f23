/*
 * Turns a level circuit into a sampled line path, draws it as a glowing line strip and emits
 * particles that run along it. The constructor samples the outline once into the smooth list and
 * uploads it to a vertex buffer; update and render then share that list and the excited level,
 * which follows the optional group's trigger state.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.BufferUtils;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.levels.Circuit;
import com.dalmevel.neondash.world.levels.Point2D;

import games.engine.render.VBO;

import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.List;

public class GameCircuit {

	static float[] col = {0.3f,0.3f,0.5f};

	static float width = 30;
	
	List<float[]> smooth = new LinkedList<>();
	
	int index = 0;
	
	float excited = 0;
	
	Circuit circuit;
	GameGroup group;
	
	VBO<UIShader> vbo;
	
	public GameCircuit(UIShader shader, Circuit circuit, GameGroup group, float step) {
		this.circuit = circuit;
		this.group = group;
		smooth = new LinkedList<>();
		Point2D p = new Point2D();
		// Each segment is sampled about every step units of its length, stopping short of t=1
		// where the next segment begins; a length of 100 with step 10 gives inc 0.1 and points
		// near t=0, 0.1 ... 0.9.
		for(int i=0;i<circuit.outline.length-1;i++) {
			float l = circuit.length(i);
			float inc = step/l;
			for(float t=0;t<=1-inc;t+=inc) {
				circuit.curbPointAt( i, t, p);
				smooth.add( new float[] {p.x, p.y});
			}				
		}
		// Only the last segment's end is added here, closing the path.
		circuit.curbPointAt( circuit.outline.length-2, 1, p);
		smooth.add( new float[] {p.x, p.y});
		vbo = new VBO<>(shader, smooth.size(), true);
		FloatBuffer buf = BufferUtils.newFloatBuffer(smooth.size()*shader.getVertexSize());
		int index = 0;
		for(float[] point : smooth) {
			shader.setPos(buf, index, point[0], point[1]);
			shader.setCol(buf, index, 1,1,1,1);
			index++;
		}
		vbo.updateVertices(buf);
	}
		
	float[] computeSmoothAt(float x1, float y1, float vx1, float vy1, float x2, float y2, float vx2, float vy2, float k, float[] res) {
		// kg is the smoothstep weight 3k²-2k³, blending the line leaving the first point along its
		// tangent into the line reaching the second; at k=0.5 both weigh 0.5.
		float kg = 3*k*k-2*k*k*k;
		res[0] = (1-kg) * (k*vx1+x1) + (x2 - (1-k)*vx2)*kg;
		res[1] = (1-kg) * (k*vy1+y1) + (y2 - (1-k)*vy2)*kg;
		return res;
	}
	
	float[] computeSmoothAt( float[][] points, int index, float k, float l, float[] res) {
		float[] pp = (index>0) ? points[index-1] : null;
		float[] p = points[index];
		float[] n = points[index+1];
		float[] nn = (index<points.length-2) ? points[index+2] : null;
		float vx1 = n[0]-(pp==null?p[0]:pp[0]);
		float vy1 = n[1]-(pp==null?p[1]:pp[1]);
		float vx2 = (nn==null ? n[0] : nn[0]) - p[0];
		float vy2 = (nn==null ? n[1] : nn[1]) - p[1];
		float l2 = (float) Math.sqrt( vx1*vx1 + vy1*vy1 );
		vx1 *= 0.5f*l/l2;
		vy1 *= 0.5f*l/l2;
		l2 = (float) Math.sqrt( vx2*vx2 + vy2*vy2 );
		vx2 *= 0.5f*l/l2;
		vy2 *= 0.5f*l/l2;
		return computeSmoothAt( p[0], p[1], vx1, vy1, n[0], n[1], vx2, vy2, k, res);
	}

	void update(World world) {
		// excited rises 0.1 per update while the group is triggered and falls 0.03 otherwise,
		// clamped to 0..1; it scales colour 1x to 3x and particle life 6 to 9.
		if(group!=null && group.isTriggered) 
			excited = Math.min(1, excited + 0.1f);
		else
			excited = Math.max(0, excited - 0.03f);
		float k = 1 + 2*excited;
		int life = 6 + (int)(excited*3);
		float[] p = smooth.get(index);
		world.lowParticles.addParticle(p[0], p[1], 0, 0, life, 4,4, col[0]*k, col[1]*k, col[2]*k, 0.75f);
		// The second particle sits half the path ahead, and index advances three points per
		// update, wrapping around.
		float[] p1 = smooth.get((index+smooth.size()/2)%smooth.size());
		world.lowParticles.addParticle(p1[0], p1[1], 0, 0, life, 4,4, col[0]*k, col[1]*k, col[2]*k, 0.75f);
		index = (index+3)%smooth.size();
	}

	void dispose() {
		vbo.dispose();
	}

	void render(UIShader shader, World world) {
		float k = 1 + excited*2;
		shader.updateGlobalColor(col[0]*k, col[1]*k, col[2]*k, 0.5f*world.worldAlpha);
		Gdx.gl20.glLineWidth(2);
		vbo.render(shader, Gdx.gl20.GL_LINE_STRIP);
		Gdx.gl20.glLineWidth(4);
		vbo.render(shader, Gdx.gl20.GL_LINE_STRIP);
	}

}
