/*
 * A smaller, weaker Drone that shoots a BoltGun and has no tentacle.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.BoltGun;
import com.dalmevel.neondash.world.objects.StartStopObjectResources;

public class MiniDrone extends Drone
{
	/**
	 * Reuses the name ships/Drone with mini-drone events and StartStopObjectResources for the gun,
	 * which the constructor's cast requires; Drone's own Resources would fail that cast.
	 */
	public static Resources resources(NeonDashMain main)
	{
		return new Resources(main, "ships/Drone", GameEvent.miniDroneDies, GameEvent.shipHitByPlasma, GameEvent.miniDroneEngineStart, GameEvent.miniDroneEngineStop,  new StartStopObjectResources(main, null, GameEvent.miniDroneFiresBolt, null));
	}
	
	public MiniDrone(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources)
	{
		// Bolt gun range is a quarter of world.tw; acceleration and follow gain are higher than
		// Drone's defaults.
		super(world, invincible, team, groups, new BoltGun(world, world.tw * 0.25f, (StartStopObjectResources)resources.gun), 1.3f, 0.8f, new ShipUtils.Follow<Drone>(world.player, 0.04f), resources);
		// Replaces Drone's life of 8 and halves its ray from 1 to 0.5.
		life = 2.5f;
		fullLife = 2.5f;
		ray *= 0.5f;
		showPropulsion = 0.125f;
		col[1] = 1.5f;
		animRate = 2;
	}
	
	/**
	 * Left empty so tentacle stays null and Drone skips every tentacle step.
	 */
	@Override
	protected void initTentacle()
	{
	}
}
