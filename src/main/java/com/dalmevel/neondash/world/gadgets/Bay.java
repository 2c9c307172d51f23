/*
 * Models a charging gadget that links to a nearby orb. Each update draws one circling particle,
 * cools heat by one, then adds two whenever getConnected finds an orb within ray, so heat climbs
 * by a net one per frame while linked. Once heat reaches heatTime, toggle switches the bay on,
 * fires the start event and notifies every group. After the orb leaves, heat drains and the bay
 * switches off when heat hits zero.
 */
package com.dalmevel.neondash.world.gadgets;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.Bolt;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.ships.Orb;

public class Bay extends Gadget<Bay.Resources> implements GameGroup.Triggerable{
	public static class Resources extends GadgetResources {
		public Resources(NeonDashMain main) {
			super(main, "misc/bay");
		}
		GameEvent starts = add(GameEvent.bayStarts);
		GameEvent stops  = add(GameEvent.bayStops);
	}
	float ray = 100;
	boolean isOn = false;
	int heatTime = 30;
	int heat = 0;
	public boolean isTriggered() {
		return isOn;
	}
	private void toggle() {
		isOn = !isOn;
		// The event follows the state just flipped: starts when switching on, stops when switching
		// off.
		world.main.events.fireEvent(isOn ? resources.starts : resources.stops, this);
		if (groups != null) for (int i = 0; i < groups.length; i++) {
			groups[i].stateChanged(world.levelEvents, this);
		}
	}	
	float[] loCol;
	protected void addSpark(float alpha) {
		// Offsets fall within a square of side ray centred on the bay, and the outward velocity is
		// a tenth of the offset.
		float px = x+ ray * (float)(Math.random()-0.5f);
		float py = y+ ray * (float)(Math.random()-0.5f);
		world.highParticles.addParticlet(px, py, (px-x)*0.1f, (py-y)*0.1f, 1, 0.3f, 0.3f, 
					  2*col[0], 2*col[1], 2*col[2], col[3] * alpha);
	}
	@Override
	public void update() {
		super.update();
		float px, py;
		float cyclePeriod = 30;
		float k = 1.3f; {
			// t is used as a fraction of a full turn, so the low particle circles the bay at
			// radius ray.
			float t = world.frame((int)(cyclePeriod)) * 1f/cyclePeriod;
			px = x+ ray * (float)(Math.cos(2 * Math.PI * t));
			py = y+ ray * (float)(Math.sin(2 * Math.PI * t));
			world.lowParticles.addParticlet(px, py, 0, 0, 0.75f, 0.25f, 0.25f, col[0] * k, col[1] * k, col[2] * k, 0.8f);
		}
		if (heat > 0) {
			heat--;
		} else if (isOn) {
			toggle();
		}
		if (isOn) addSpark(0.5f);
		Orb o = getConnected();
		if (o != null) {
			if (heat < heatTime) {
				heat += 2;
			} else if (!isOn) {
				toggle();
			}
			bolt.set(x, y, o.x, o.y, col[0], col[1], col[2], 0.8f);
		} else {
			bolt.unset();
		}
		// The charge ratio drives brightness: heat 15 of 30 gives k 0.5, which scales loCol by
		// 0.9.
		setOnColor(heat * 1f / heatTime);
	}
	void setOnColor(float k) {
		col[0] = loCol[0] * (0.8f*k + 0.5f);
		col[1] = loCol[1] * (0.8f*k + 0.5f);
		col[2] = loCol[2] * (0.8f*k + 0.5f);
	}
	Bolt bolt;
	public Bay(World world, float[] col, Team team, GameGroup[] groups, Resources resources) {
		super(world, team, groups, 1.2f, resources);
		// Color channels are copied into a new array, so later writes to col leave the caller's
		// array alone; col[3] keeps the inherited value.
		this.loCol = new float[] {col[0], col[1], col[2], col[3]};
		setOnColor(0);
		bolt = new Bolt(world.sparks, 10);
	}
	@Override
	public void dispose() {
		super.dispose();
		bolt.unset();
	}
	Orb getConnected() {
		if (groups == null) return null;
		// nearest orb within range in a randomly picked group
		Orb o = null; float dmin = 0;
		// Only one randomly chosen group is scanned per call, so with several groups the linked
		// orb can change from frame to frame.
		GameGroup g = groups[(int)(groups.length * Math.random())];

		for (int i = 0; i < g.members.size(); i++) {
			if (g.members.get(i).gameObject instanceof Orb) {
				Orb p = (Orb)g.members.get(i).gameObject;
				// Squared distance is compared with ray squared, which avoids a square root.
				float d2 = (x-p.x)*(x-p.x) + (y-p.y)*(y-p.y);
				if (d2 < ray*ray && (o == null || d2 < dmin)) {
					o = p;
					dmin = d2;
				}
			}
		}
		return o;
	}
}
