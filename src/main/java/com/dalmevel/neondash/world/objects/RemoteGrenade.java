/*
 * Fires one grenade that flies straight from the ship and explodes when it hits a wall or on the
 * next press of the fire button. fire and update together turn a held button into one action per
 * press. detonate damages nearby enemy ships with distance falloff and shows sparks, and render
 * draws the position copy that synchronize takes.
 */
package com.dalmevel.neondash.world.objects;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.GameObject;
import com.dalmevel.neondash.world.Mobile;
import com.dalmevel.neondash.world.Ship;

import java.util.ArrayList;

/*After being fired, a second stroke the button will manually detonate the grenade by
proximity*/
public class RemoteGrenade extends GameObject<ObjectResources>{
	
	boolean grenadeActive = false;
	GameEvent detonateEvent;
	GameEvent fireEvent;
	
	float grenadex;
	float grenadey;
	float grenadevx;
	float grenadevy;
	
	boolean fireWasCalled = false;
	boolean fireWasReleased = false;
	
	ArrayList<Mobile> near = new ArrayList<>();
	
	float rgrenadex,rgrenadey;
	
	float impactRay = 100f;
	float damage = 7f;
	float impact = 4f;	
	float ray = 4f;	
	
	public RemoteGrenade(Ship<?> ship,ObjectResources resources) {
		super(ship,20f,20f,0.1f, resources);
	}
	
	@Override
	public void doFire(float dx,float dy) {
		grenadex = ship.x;
		grenadey = ship.y;
		// Normalises the aim so the grenade moves 3 units per update whatever the aim length: aim
		// (3,4) gives l = 5 and velocity (1.8, 2.4).
		float l = (float) Math.sqrt(dx*dx+dy*dy);
		grenadevx = 3*dx/l;
		grenadevy = 3*dy/l;
		grenadeActive = true;
		ship.world.main.events.fireEvent(fireEvent,ship);
	}
	
	@Override
	public void fire(float dx,float dy) {
		fireWasCalled = true;
		// Acts only on the first fire call after a release; while the button stays held,
		// fireWasReleased stays false and further calls do nothing.
		if(fireWasReleased) {
			fireWasReleased = false;//wait for another fire release
			if(!grenadeActive) { 
				super.fire(dx,dy);
			}else {
				detonate();
			}
		}
	}
	
	private void detonate() {
		ship.world.mobiles.getNearMobiles(ship.team,grenadex,grenadey,impactRay,near);
		int i;
		// Clears marks first so each ship is handled once even if it appears more than once in the
		// list.
		for(i=0;i<near.size();i++) {
			near.get(i).mark = false;
		}
		for(i=0;i<near.size();i++) {
			Mobile m = near.get(i);
			if(m instanceof Ship) {
				Ship<?> s = (Ship<?>) m;
				if(!s.mark) {
					s.mark = true;
					if(s.team != ship.team) {
						float d2 = 
								(s.x-grenadex)*(s.x-grenadex)+(s.y-grenadey)*(s.y-grenadey);
						if(d2 >= impactRay * impactRay)continue;
						// Damage falls off with squared distance: at 50 units, k = 1 - 2500/10000
						// = 0.75, so the hit deals 5.25.
						float k = 1-  d2 / (impactRay * impactRay);
						float dx = s.x-grenadex;
						float dy = s.y-grenadey;
						float l = (float) Math.sqrt(dx*dx+dy*dy);
						s.hurt(damage*k,grenadex,grenadey,impact*dx/l,impact*dy/l);
					}
				}
			}
		}
		
		for(i=0;i<50;i++) {
			ship.world.lowParticles.addSpark(grenadex,grenadey,0f,0f,5);
		}
		for(i=0;i<50;i++) {
			ship.world.lowParticles.addSpark(grenadex,grenadey,0f,0f,3);
		}
		for(i=0;i<50;i++) {
			ship.world.lowParticles.addSpark(grenadex,grenadey,0f,0f,1);
		}
		
		grenadeActive = false;
		ship.world.main.events.fireEvent(detonateEvent,this);
	}
	
	@Override
	public void update() {
		super.update();
		if(grenadeActive) {
			grenadex += grenadevx;
			grenadey += grenadevy;
			if(ship.world.walls.colTree.collision(
					grenadex,
					grenadey) != null) {
				detonate();
			}
		}
		// A tick with no fire call means the button was released; fireWasCalled is then cleared so
		// the next tick checks afresh.
		if(!fireWasCalled) {
			fireWasReleased = true;
		}
		fireWasCalled = false;
	}
	
	public void bulletDied() {}
	public void bulletHitShip() {}
	public void bulletHitWall() {}
	
	@Override
	public void synchronize() {
		rgrenadex = grenadex;
		rgrenadey = grenadey;
	}
	
	@Override
	public void render() {
		if(grenadeActive) {
			UIShader shader = ship.shader;
			shader.updateUseTex(0);
			Shapes.getRect(
					rgrenadex-ray,
					rgrenadey-ray,
					rgrenadex+ray,
					rgrenadey+ray,
					ship.col,
					1
					).render(shader,GL20.GL_TRIANGLE_FAN);
		}
	}
	
}
