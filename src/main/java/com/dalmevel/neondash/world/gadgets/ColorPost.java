/*
 * A Post whose resting color is a fixed RGB triple; the strictly dominant channel decides which
 * colors it reacts to, and each trigger swaps that channel's value with the next one, so dominance
 * moves from red to green to blue and back.
 */
package com.dalmevel.neondash.world.gadgets;

import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;

public class ColorPost extends Post {

	public ColorPost(World world, Team team, GameGroup[] groups, float r, float g, float b, Post.Resources resources) {
		super(world, team, groups, resources);
		baseCol = new float[] {r, g, b};
		col[0] = r;
		col[1] = g;
		col[2] = b;
		// Ties fall through to blue: equal red and green, as in (1,1,0), give channel 2.
		if (col[0] > col[1] && col[0] > col[2]) channel = 0;
		else if (col[1] > col[0] && col[1] > col[2]) channel = 1;
		else channel = 2;
	}
	float baseCol[];
	int channel; // R, G, B channels
	@Override
	void setOnColor(float k) {
		for (int i = 0; i < 3; i++) {
			// Brightens with k: at k 1 a base of 0.5 becomes 1.5.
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
	/**
	 * True only when the given color's channel strictly exceeds both others.
	 */
	public boolean reacts(float col[]) {
		switch (channel) { 
		case 0: return col[0] > col[1] && col[0] > col[2];
		case 1: return col[1] > col[0] && col[1] > col[2];
		case 2: return col[2] > col[0] && col[2] > col[1];
		}
		return true;
	}
}
