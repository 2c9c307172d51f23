/*
 * RotatingCannon is a Blender that neither spins by itself nor drifts, since its velocity is
 * zeroed every update, and trigger toggles its firing. In rotating mode, hits turn it: the
 * sideways part of an impact adds angular velocity, which then decays, and a swivel base is drawn
 * beneath it.
 */
package com.dalmevel.neondash.world.ships;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.Laser;

public class RotatingCannon extends Blender{
	static float rotk=0.006f;
	float vAng=0f;
	boolean rotating;
	public RotatingCannon(World world,boolean invincible, Team team, GameGroup[] groups,boolean rotating,RotatingCannon.Resources resources) {
		super(world,invincible, team, groups,resources);
		this.angInc=0;
		this.col=new float[] {1f,1f,1f,1f};
		this.showPropulsion=0f;
		this.rotating=rotating;
	}
	public RotatingCannon(World world,boolean invincible, Team team, GameGroup[] groups,Laser[] lasers,boolean rotating,RotatingCannon.Resources resources) {
		super(world,invincible, team, groups,lasers,resources);
		this.angInc=0;
		this.col=new float[] {1f,1f,1f,1f};
		this.rotating=rotating;
	}
	@Override
	public void trigger() {
		firing=!firing;
	}
	@Override
	public void update() {
		// vAng loses 10% per update, so a kick of 0.06 turns the cannon about 0.6 radians in
		// total.
		ang+=vAng;
		vAng*=0.9f;
		vx=vy=0f;
		// Blue moves by 0.1 per update between 1 and 2, so it takes 10 updates to brighten fully.
		col[2]=firing?Math.min(2f, col[2]+.1f):Math.max(1f, col[2]-.1f);
		super.update();
	}
	@Override
	public void hurt(float amount, float ix, float iy, float ivx, float ivy) {
		if (rotating) {
			// Hits with near-zero velocity or landing at the centre are skipped, because both
			// vectors are normalised below.
			if (!(ivx*ivx+ivy*ivy<1e-4)) {
				float dx=x-ix,dy=y-iy;
				if (!(dx*dx+dy*dy<1e-4)) {
					float l=(float)Math.sqrt(dx*dx+dy*dy);
					dx/=l;dy/=l;
					l=(float)Math.sqrt(ivx*ivx+ivy*ivy);
					float ovx=ivx/l,ovy=ivy/l;
					// towards is the absolute cosine between the radial direction and the impact
					// direction. A head-on hit gives away=0 and no spin; a perpendicular hit gives
					// away=1, so an amount of 10 adds 0.06.
					float towards=Math.abs(dx*ovx+dy*ovy),away=1f-towards;
					if (!(away<1e-4)) {
						// The sign of the 2D cross product picks the direction of rotation.
						this.vAng+=rotk*amount*away*(dy*ovx-dx*ovy<0?-1:1);
					}
				}
			}
		}
	}
	@Override
	public void render() {
		if (rotating) {
			shader.updateGlobalColor(1, 1, 1, killed<0?1f:killed*1f/killTime);
			shader.updateUseTex(1);
			float mag=1.2f+0.5f*(killed<0?0f:Math.max(0f, 1f-killed*1f/killTime));
			shader.updateTex(world.main.res.swivelTex);
			Shapes.getRect(rx-mag*ray,ry-mag*ray,rx+mag*ray,ry+mag*ray,col[0],col[1],col[2],1f).render(shader, GL20.GL_TRIANGLE_FAN);
		}
		super.render();
	}
	public static class Resources extends Blender.Resources{
		public Resources(NeonDashMain main) {
			super(main,"ships/Turret",GameEvent.blenderDies,GameEvent.shipHitByPlasma);
		}
	}
}
