/*
 * A Pole with no animation and no collisions that follows the player's position while on and fires
 * stuck start and stop events on each trigger.
 */
package com.dalmevel.neondash.world.gadgets;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;

public class StickyPole extends Pole {
	public static class Resources extends Pole.Resources {
		GameEvent stuckStarts = add(GameEvent.stickyPoleStarts);
		GameEvent stuckStops = add(GameEvent.stickyPoleStops);
		public Resources(NeonDashMain main) {
			super(main, null);
		}
	}
	public StickyPole(World world, float[] col, Team team, GameGroup[] groups, Resources resources) {
		super(world, col, team, groups, resources);
		collides = false;
	}
	static float pulsePeriod  = 2f;
	@Override
	public void trigger() {
		// Events are chosen from the current isOn before super.trigger runs, so they fire even
		// when heat makes Pole ignore the trigger.
		if (isOn) {
			world.main.events.fireEvent(((Resources) resources).stuckStops, this);
		} else {
			world.main.events.fireEvent(((Resources) resources).stuckStarts, this);
		}
		super.trigger();
	}
	@Override
	public void update() {
		if (isOn) {
			// Position is copied before Pole.update, so sparks and bolts start at the player.
			x = world.player.x;
			y = world.player.y;
		}
		super.update(); 
	}
	@Override
	public void synchronize() {
		super.synchronize();
	}
	@Override
	public void render() {
	}
	
}
