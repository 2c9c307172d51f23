/*
 * A boss ship with five tentacles circling its body; while in the world it is the player's boss,
 * and that link is cleared when it dies. Death lasts 7 times the normal kill time: first the body
 * shakes and throws sparks as the tentacles fade, then one explosion plays and the tentacles are
 * unset.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.MobileManager;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.Tentacle;
import com.dalmevel.neondash.world.World;

public class Boss<T extends EngineShip.Resources> extends EngineShip<T>{
	
	Tentacle[] tentacles;
	
	float killTimeFactor = 7;
	boolean exploded = false;
	
	float tang = 0f;
	float[] tentacleBaseCol = new float[] {0.3f,0.3f,0.4f,1f};
	float[] tentacleShadeCol = new float[] {0f,0.05f,0.03f,0f};
	
	public Boss(World world,Team team,float ray,float life,
			float speed,float damp,
			boolean invincible,GameGroup[] groups,
			EngineShip.Pilot<? extends EngineShip<? extends EngineShip.Resources>> pilot,
			T resources) {
		super(world,team,ray,life,speed,damp,invincible,groups,pilot,resources);
	}
	
	@Override
	protected void added(MobileManager manager) {
		super.added(manager);
		world.player.boss = this;
	}
	
	@Override
	public void died() {
		removeMobile();
		// With killTime 60, killed starts at 420, and updateDeath keeps shaking while killed is
		// above 60.
		killed = (int) (killTimeFactor * killTime);
		world.main.events.fireEvent(resources.diesEvent,this);
		world.player.boss = null;
	}
	
	@Override
	public void updateDeath() {
		super.updateDeath();
		if(killed > killTime) {
			x += ((float)Math.random()-0.5f)*5;
			y += ((float)Math.random()-0.5f)*5;
			world.highParticles.addSpark(
					x+ray*((float)Math.random()-0.5f),
					y+ray*((float)Math.random()-0.5f),
					0f,0f,5,5);
			updateTentacles();
		}else if(!exploded) {
			addPresetExplosion();
			exploded = true;
			if(tentacles != null) {
				for(int i=0;i<tentacles.length;i++) {
					tentacles[i].unset();
				}
			}
		}
	}
	
	@Override
	public void update() {
		super.update();
		if(vl > 0.001) {
			float dx = (float) Math.cos(ang);
			float dy = (float) Math.sin(ang);
			// Turns the heading toward the direction of motion; the product is the sine of the gap
			// when vl is the speed, and the guard avoids dividing by a near-zero vl.
			ang += 0.1 * (vy * dx / vl - vx * dy / vl);
		}
		
		updateTentacles();
	}
	
	void updateTentacles() {
		if(tentacles == null) {
			tentacles = new Tentacle[5];
			for(int i=0;i<tentacles.length;i++) {
				tentacles[i] = new Tentacle(world.tentacles,16,team);
				float[] col = new float[4];
				for(int j=0;j<col.length;j++) {
					// Each later tentacle shifts green and blue up: tentacle 2 gets {0.3, 0.4,
					// 0.46, 1}.
					col[j] = tentacleBaseCol[j]+i*tentacleShadeCol[j];
				}
				tentacles[i].set(x,y,12,col);
			}
		}
		for(int i=0;i<tentacles.length;i++) {
			// Added once per tentacle, so five times per update: 0.0314 rad per update, a full
			// turn every 200 updates.
			tang += 0.0062831851667394505;
			float a = tang + ang + i * 2 * (float)Math.PI / tentacles.length;
			float ca = (float) Math.cos(a);
			float sa = (float) Math.sin(a);
			tentacles[i].x0 = x + ray*0.5f*ca;
			tentacles[i].y0 = y + ray*0.5f*sa;
			tentacles[i].addToTip(
					2*ca,
					2*sa);
			tentacles[i].update();
			if(killed > killTime) {
				// Alpha is killed / (7·killTime): 1 at the start of death, 2/7 when killed is
				// twice killTime.
				tentacles[i].col[3] = killed * 1f / killTime / killTimeFactor;
				tentacles[i].col2[3] = killed * 1f / killTime / killTimeFactor;
			}
		}
	}
	
}
