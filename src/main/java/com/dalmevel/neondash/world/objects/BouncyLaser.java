/*
 * A laser whose beam reflects off walls, in up to nBounces segments. doFire traces each segment
 * and stores its end point in wps and wn. synchronize copies these into rps and rn, and render
 * draws only that copy. Tracing stops early when a segment hits a mobile.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.world.Mobile;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Wall;
import com.dalmevel.neondash.world.World;

public class BouncyLaser extends Laser {
	/**
	 * Single-element out-parameter through which obstacleDist reports the wall that was hit.
	 */
	Wall[] wall = new Wall[1];

	int nBounces;
	int wn = 0, rn = 0;
	float[][] wps;
	float[][] rps;

	public BouncyLaser(Ship<?> ship, int nBounces, Resources resources) {
		this(ship.world, ship, nBounces, resources);
	}

	public BouncyLaser(World world, Ship<?> ship, int nBounces, Resources resources) {
		super(world, ship, resources);
		this.nBounces = nBounces;
		this.ship = ship;
		// Each segment is capped at world.tw.
		maxLen = world.tw;
		wps = new float[nBounces][2];
		rps = new float[nBounces][2];
	}

	public BouncyLaser(World world, Ship<?> ship, float[] col, float capacity, float fireCost, float fireRegen, int nBounces, Resources resources) {
		super(world, ship, col, capacity, fireCost, fireRegen, resources);
		this.nBounces = nBounces;
		this.ship = ship;
		maxLen = world.tw;
		wps = new float[nBounces][2];
		rps = new float[nBounces][2];
	}

	public void doFire(float dx, float dy) {
		fired = true;
		float x0 = ship.x, y0 = ship.y;

		wn = 0;
		for (int i = 0; i<nBounces; i++) {
			float len = (float) Math.sqrt(dx*dx+dy*dy);
			dx /= len; dy /= len;

			float len1 = ship.world.walls.colTree.obstacleDist(x0, y0, dx, dy, wallRay, wall);
			// A segment clipped to maxLen clears the wall, so no reflection happens and the next
			// segment goes on straight.
			if (len1 > maxLen) {
				len1 = maxLen;
				wall[0] = null;
			}
			boolean hit = false;
			if (warmth>=warmthLim) {
				Mobile min = null;
				if (mobileOnRay(x0, y0, dx, dy, len1, pairBuf)!=null) {
					min = pairBuf.first;
					len1 = pairBuf.second;
					hit = true;
				}
				// Hitting is set at a mobile hit, or at the end of the last segment.
				if (min!=null || i==nBounces-1) {
					setHitting(min, x0+shipRay.vx*len1, y0 + shipRay.vy*len1);
				}

				doEffects(x0, y0, dx, dy, len1);
			}
			wps[i][0] = len1*dx + x0;
			wps[i][1] = len1*dy + y0;
			wn = i+1;

			if (ship.world.trigger(3)) {
				ship.world.lowParticles.addSpark(wps[i][0], wps[i][1], 0, 0, 1);
			}

			if (hit) break;

			// Stepping back 0.01 starts the next ray just off the wall rather than on it.
			x0 += (len1 - 0.01f)*dx;
			y0 += (len1 - 0.01f)*dy;

			// Reflect the direction about the wall's normal
			if (wall[0] != null) {
				// n = (vy, -vx)/vl is the unit normal to the wall; m = d - (d·n)n is the part of d
				// along the wall, and 2m - d mirrors d. For a wall (1,0) with d=(1,1): n=(0,-1),
				// k=1, m=(1,0), giving new d=(1,-1).
				float nx = wall[0].vy/wall[0].vl, ny = -wall[0].vx/wall[0].vl;
				float k = -(dx * nx + dy * ny) / (nx * nx + ny * ny);
				float mx = k * nx + dx, my = k * ny + dy;
				dx = -dx + 2*mx; dy = -dy + 2*my;
			}
		}
	}

	public void synchronize() {
		super.synchronize();
		rn = wn;
		for (int i = 0; i<wn; i++) {
			rps[i][0] = wps[i][0];
			rps[i][1] = wps[i][1];
		}
	}

	public void render() {
		if (rfired) {
			for (int i = 0; i<rn; i++) {
				// The first segment starts at the ship's render position and later ones at the
				// previous end point; col, if set, overrides the ship's colour.
				if (col!=null) render(ship.world, i==0 ? ship.rx : rps[i-1][0], i==0 ? ship.ry : rps[i-1][1], rps[i][0], rps[i][1], col[0], col[1], col[2], warmth, warmthLim);
				else render(ship.world, i==0 ? ship.rx : rps[i-1][0], i==0 ? ship.ry : rps[i-1][1], rps[i][0], rps[i][1], ship.col[0], ship.col[1], ship.col[2], warmth, warmthLim);
			}
		}
	}
}
