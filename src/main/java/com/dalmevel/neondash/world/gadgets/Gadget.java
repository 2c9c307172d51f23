/*
 * Base class for placed gadgets: it holds team, color, group membership, shader and a resource
 * set, and draws the resource animation as a textured quad. update, trigger, trigger2, hit and
 * dispose do nothing here and are overridden by subclasses; alive starts true and live reports it.
 */
package com.dalmevel.neondash.world.gadgets;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Mobile;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;

public class Gadget<T extends GadgetResources> extends Mobile {
	/**
	 * Static scratch buffer passed to getFrame and then read as the quad's texture coordinates, so
	 * each render overwrites it.
	 */
	static float coords[] = new float[] { 0,0,0,0 };
	
	public static float magk = 1f;
	public float ang = 0;
	public Team team;
	boolean alive = true;
	public Team team() {
		return team;
	}
	public void update() {
	}
	public void dispose() {
	}
	public boolean live() { return alive; }
	public float[] col = new float[] { 1, 1, 1, 1 };
	public void trigger() {
	}
	public void trigger2() {
	}
	public void hit() {
	}
	int frameCnt = 0;
	public void render() {
		if (resources.anim != null) {
			
			// The counter passed in grows by one only when world.trigger(2) is true; the value
			// getFrame returns is stored for the next render.
			frameCnt = resources.anim.value.getFrame(0, frameCnt + (world.trigger(2) ? 1 : 0), coords);
			
			shader.updateGlobalColor(1, 1, 1, world.worldAlpha);
			shader.updateUseTex(1);
			shader.updateTex(resources.anim.value.tex);
			// Quad size is ray scaled by the shared magk factor, rotated by ang and tinted by col.
			Shapes.getQuadFromAng(this.rx, this.ry, this.ray * magk, ang, 
					coords[0], coords[1], coords[2], coords[3],
					col).render(shader, GL20.GL_TRIANGLE_FAN);
		}
	}
	public UIShader shader;
	T resources;
	
	GameGroup[] groups;
	public Gadget(World world, Team team, GameGroup groups[], float ray, T resources) {
		super(world, Gadget.class, ray);
		this.team = team;
		this.shader = world.main.res.uiShader;
		this.groups = groups;
		this.resources = resources;
	}
}
