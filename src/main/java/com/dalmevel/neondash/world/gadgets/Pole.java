/*
 * A switch gadget that toggles on trigger and reports isOn to its groups. hit toggles it and then
 * sets heat to heatTime, which blocks further triggers until update cools heat back to zero. While
 * on, update emits sparks and, on about one frame in five, draws a bolt to the first orb in a
 * random group. Color is full while on and otherwise fades with heat.
 */
package com.dalmevel.neondash.world.gadgets;

import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.Bolt;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.ships.Orb;

public class Pole extends Gadget<Pole.Resources> implements GameGroup.Triggerable {
	public static class Resources extends GadgetResources {
		public Resources(NeonDashMain main) {
			super(main, "misc/pole");
		}
		/**
		 * Lets subclasses choose the animation file, or none.
		 */
		public Resources(NeonDashMain main, String file) {
			super(main, file);
		}
	}
	public Pole(World world, float[] col, Team team, GameGroup[] groups, Resources resources) {
		super(world, team, groups, 1.2f, resources);
		this.loCol = new float[] {col[0], col[1], col[2], col[3]};
		setOnColor(0);
		bolt = new Bolt(world.sparks, 10);
	}
	boolean isOn = false;
	int heatTime = 30;
	int heat = 0;
	public boolean isTriggered() {
		return isOn;
	}
	public void hit() {
		trigger();
		// Heat is set after trigger, so the hit still toggles unless heat was already nonzero; the
		// next heatTime updates then ignore triggers.
		heat = heatTime;
	}
	
	float[] loCol;
	public void trigger() {
		// Calls while heat is nonzero are ignored entirely, including the group notification.
		if (heat == 0) {
			isOn = !isOn;
			if (groups != null) for (int i = 0; i < groups.length; i++) groups[i].stateChanged(world.levelEvents, this);
		}
	}
	protected void addSpark(float alpha) {
		// Sparks land within a square of side ray around the pole and use col as is.
		float px = x+ ray * (float)(Math.random()-0.5f);
		float py = y+ ray * (float)(Math.random()-0.5f);
		world.highParticles.addParticlet(px, py, (px-x)*0.1f, (py-y)*0.1f, 1, 0.3f, 0.3f, 
					  col[0], col[1], col[2], col[3] * alpha);
	}
	@Override
	public void update() {
		if (heat > 0) heat--;
		if (isOn && Math.random() > 0.8) {
			Orb o = getConnected();
			if (o != null) {
				// The bolt takes the orb's own color.
				bolt.set(x, y, o.x, o.y, o.col[0], o.col[1], o.col[2], 0.8f);
			} else {
				bolt.unset();
			}
		} else {
			bolt.unset();
		}
		if (isOn) {
			addSpark(0.5f);
		}
		// While off, heat 15 of 30 gives k 0.5 and a factor of 0.9 on loCol; while on the factor
		// is always 1.3.
		setOnColor(isOn ? 1 : heat * 1f / heatTime);
	}
	void setOnColor(float k) {
		col[0] = loCol[0] * (0.8f*k + 0.5f);
		col[1] = loCol[1] * (0.8f*k + 0.5f);
		col[2] = loCol[2] * (0.8f*k + 0.5f);
	}
	Bolt bolt;
	@Override
	public void dispose() {
		super.dispose();
		bolt.unset();
	}
	Orb getConnected() {
		if (groups == null) return null;
		// first orb in a randomly picked group
		GameGroup g = groups[(int)(groups.length * Math.random())];

		for (int i = 0; i < g.members.size(); i++) {
			if (g.members.get(i).gameObject instanceof Orb) {
				// Returns the first orb found, not the nearest, whatever its distance.
				return (Orb)g.members.get(i).gameObject;
			}
		}
		return null;
	}
}
