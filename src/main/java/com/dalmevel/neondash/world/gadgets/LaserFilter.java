/*
 * A colored filter gadget. blocks decides from the dominant channel whether a color is filtered
 * out, and hit charges the filter. update decays that charge, sometimes flashes a bolt inside its
 * area and brightens its color with the remaining charge. trigger swaps the base color's dominant
 * value into the next channel.
 */
package com.dalmevel.neondash.world.gadgets;

import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.Bolt;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;

public class LaserFilter extends Gadget<LaserFilter.Resources> {
	public static class Resources extends GadgetResources {
		public Resources(NeonDashMain main) {
			super(main, "misc/filter");
		}
	}
	public LaserFilter(World world, Team team, GameGroup[] groups, float r, float g, float b, Resources res) {
		super(world, team, groups, 1.5f, res);
		baseCol = new float[] {r, g, b};
		col[0] = r;
		col[1] = g;
		col[2] = b;
		col[3] = 0.8f;
		// Ties resolve to blue: (1,1,0) gives channel 2.
		if (col[0] > col[1] && col[0] > col[2]) channel = 0;
		else if (col[1] > col[0] && col[1] > col[2]) channel = 1;
		else channel = 2;
		bolt = new Bolt(world.sparks, 5);
	}
	float baseCol[];
	int channel; // R, G, B channels
	
	int onTime = 30;
	int on = 0;
	public boolean blocks(float col[]) {
		switch (channel) { 
		// Blocks a color whose matching channel is below either other; equal values pass, so white
		// (1,1,1) passes on every channel.
		case 0: return col[0] < col[1] || col[0] < col[2];
		case 1: return col[1] < col[0] || col[1] < col[2];
		case 2: return col[2] < col[0] || col[2] < col[1];
		}
		return true;
	}
	public void hit() {
		// Each hit adds two frames of charge, capped at onTime, and update removes one per frame,
		// so a hit on every frame gains a net one.
		this.on = Math.min(this.on + 2, onTime);
	}
	Bolt bolt;
	@Override
	public void update() {
		if (on > 0) on--;
		// About one frame in ten while charged, a bolt joins two random points within twice ray of
		// the centre and fades with the remaining charge.
		if (on > 0 && Math.random() > 0.9) {
			bolt.set(x+ray*2*((float)(Math.random()-0.5f)), y + ray*2*((float)Math.random()-0.5f),
					 x+ray*2*((float)(Math.random()-0.5f)), y + ray*2*((float)Math.random()-0.5f),
					 col[0], col[1], col[2], on * 1f/onTime);
		} else {
			bolt.unset();
		}
		setOnColor(on * 1f/onTime);
	}
	void setOnColor(float k) {
		for (int i = 0; i < 3; i++) {
			// At full charge a base of 0.2 becomes 0.9.
			col[i] = (1+k) * baseCol[i] + 0.5f*k;
		}
	}
	@Override
	public void trigger() {
		int nextChannel = (channel+1)%3;
		float tmp = baseCol[channel];
		baseCol[channel] = baseCol[nextChannel];
		baseCol[nextChannel] = tmp;
		channel = nextChannel;
	}
	@Override
	public void dispose() {
		super.dispose();
		bolt.unset();
	}
}
