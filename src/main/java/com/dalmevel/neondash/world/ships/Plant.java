/*
 * Plant is a ship with four tentacles that are created when it is added to a manager. On every
 * update each tentacle is anchored to the plant and its tip is pushed along its blade's direction.
 * On about 10% of updates that direction is re-aimed at the player with some random wobble. Damage
 * is ignored, the tentacles fade during death, and dispose releases them.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.MobileManager;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.Tentacle;
import com.dalmevel.neondash.world.World;

public class Plant extends Ship<Plant.Resources>{
	/**
	 * sectionLength is passed to each tentacle as its section spacing; tentacleStrength is the
	 * push applied to each tip per update.
	 */
	static float sectionLength=20f,tentacleStrength=2.f;
	Tentacle[] tentacles;
	/**
	 * One push direction per tentacle; it starts at zero, so a tip is not pushed until its first
	 * re-aim.
	 */
	Blade[] blades;
	public Plant(World world,boolean invincible, Team team, GameGroup[] groups,Plant.Resources resources) {
		super(world, team, 2f, 60, 0.6f, 0.75f, invincible, groups,resources);
		this.col=new float[] {1f,1f,1f,1f};
		this.tentacles=new Tentacle[4];
		blades=new Blade[tentacles.length];
		for (int i=0;i<tentacles.length;++i) {
			// Tentacles stay null until added runs, and update and updateDeath index them without
			// a check, so added must come first.
			tentacles[i]=null;
			blades[i]=new Blade();
		}
	}
	@Override
	public void updateDeath() {
		super.updateDeath();
		if (killed>=0) {
			float alpha=killed*1f/killTime;
			for (int i=0;i<tentacles.length;++i) {
				tentacles[i].x0=x;tentacles[i].y0=y;tentacles[i].col[3]=alpha;tentacles[i].col2[3]=alpha;tentacles[i].update();
			}
		}
	}
	@Override
	protected void added(MobileManager manager) {
		for (int i=0;i<tentacles.length;++i) {
			// Eight sections each, coloured (0.48, 0.675, 0.6, 1) after the 1.5 factor.
			tentacles[i]=new Tentacle(world.tentacles,8,team);
			float kc=1.5f;
			tentacles[i].set(x, y, sectionLength, new float[] {kc*0.32f,kc*0.45f,kc*0.4f,1f});
		}
	}
	@Override
	public void dispose() {
		super.dispose();
		for (int i=0;i<tentacles.length;++i) {
			// The null check lets dispose run even if added never did.
			if (tentacles[i]!=null) {
				tentacles[i].unset();tentacles[i]=null;
			}
		}
	}
	@Override
	public void update() {
		super.update();
		for (int i=0;i<tentacles.length;++i) {
			tentacles[i].x0=x;tentacles[i].y0=y;
			// True on roughly one update in ten for each tentacle.
			if (Math.random()>0.9) {
				// Uses the vector from the last section, the tip, to the player.
				float dx=world.player.x-tentacles[i].sections[tentacles[i].sections.length-1].x;
				float dy=world.player.y-tentacles[i].sections[tentacles[i].sections.length-1].y;
				float l=(float)Math.sqrt(dx*dx+dy*dy);
				// Normalises that vector, then adds up to ±0.45 of noise to each component.
				dx=dx/l+(float)(Math.random()-0.5)*0.9f;dy=dy/l+(float)(Math.random()-0.5)*0.9f;
				blades[i].dir[0]=dx;blades[i].dir[1]=dy;
			}
			tentacles[i].addToTip(tentacleStrength*blades[i].dir[0], tentacleStrength*blades[i].dir[1]);
			tentacles[i].update();
		}
	}
	@Override
	public void hurt(float amount, float ix, float iy, float ivx, float ivy) {
	}
	
	public static class Resources extends ShipResources{
		public Resources(NeonDashMain main,String name, GameEvent diesEvent,GameEvent hitByPlasma) {
			super(main,name,diesEvent,hitByPlasma);
		}
		public Resources(NeonDashMain main) {
			this(main,"ships/Plant",GameEvent.blenderDies,GameEvent.shipHitByPlasma);
		}
	}
	
	static class Blade{
		float[] dir={0,0};
	}
}
