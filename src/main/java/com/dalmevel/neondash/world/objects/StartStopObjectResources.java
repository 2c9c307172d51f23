/*
 * Resources for start/stop objects: adds the start and stop events, registered through add, that
 * StartStopGameObject sends when firing begins and ends.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;

public class StartStopObjectResources extends ObjectResources{
	
	public final GameEvent start;
	public final GameEvent stop;
	
	public StartStopObjectResources(
			NeonDashMain main,
			String image,
			GameEvent start,
			GameEvent stop
			) {
		super(main,image);
		this.start = add(	start	);
		this.stop = add(	stop	);
	}
	
}
