/*
 * Ships that alternate between idle and moving under a Pilot, with curThrust along dir added to
 * the velocity on every update. While the ship is idle, the pilot is asked shouldMove; a yes fires
 * engineStart, calls initMovement and onMoveBegin, and the ship starts moving within the same
 * update. While it is moving, shouldReset is checked first and ends the move with engineStop and
 * onMoveEnd; otherwise updateMovement runs. Subclasses hook into the four empty on... methods.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;

public class EngineShip<T extends EngineShip.Resources> extends Ship<T>
{
	protected float[] dir = new float[] {0, 0};
	protected float curThrust = 0;
	boolean idleMode = true;
	Pilot<? extends EngineShip<? extends Resources>> pilot;
	
	public EngineShip(World world, Team team, float ray, float life, float speed, float damp, boolean invincible, GameGroup[] groups, Pilot<? extends EngineShip<? extends Resources>> pilot, T resources)
	{
		super(world, team, ray, life, speed, damp, invincible, groups, resources);
		this.pilot = pilot;
	}
	
	protected void onMoveUpdate()
	{
		
	}
	protected void onIdleUpdate()
	{
		
	}
	protected void onMoveBegin()
	{
		
	}
	protected void onMoveEnd()
	{
		
	}
	
	@Override
	public void update()
	{
		if(idleMode)
		{
			onIdleUpdate();
			// The cast lets this be passed to the pilot; it holds only if the pilot was made for
			// this ship's class, otherwise the pilot's calls throw ClassCastException.
			@SuppressWarnings("unchecked")
			Pilot<EngineShip<?>> _pilot = (Pilot<EngineShip<?>>) pilot;
			if(_pilot.shouldMove(this))
			{
				if(resources.engineStart != null)
					world.main.events.fireEvent(resources.engineStart, this);
				_pilot.initMovement(this);
				idleMode = false;
				onMoveBegin();
			}
		}
		if(!idleMode)
		{
			onMoveUpdate();
			@SuppressWarnings("unchecked")
			Pilot<EngineShip<?>> _pilot = (Pilot<EngineShip<?>>) pilot;
			if(_pilot.shouldReset(this))
			{
				if(resources.engineStop != null)
					world.main.events.fireEvent(resources.engineStop, this);
				idleMode = true;
				onMoveEnd();
			}
			else
			{
				_pilot.updateMovement(this);
			}
		}
		
		// curThrust is not cleared when a move ends, so it keeps pushing until a pilot or hook
		// changes it, as Leaper does in onIdleUpdate.
		vx += curThrust * dir[0];
		vy += curThrust * dir[1];

		super.update();
	}
	
	public static interface Pilot<T extends EngineShip<? extends Resources>>
	{
		public void initMovement(T ship);
		public void updateMovement(T ship);
		public boolean shouldMove(T ship);
		public boolean shouldReset(T ship);
		
	}
	
	
	public static class Resources extends ShipResources
	{
		GameEvent engineStart, engineStop;
		
		public Resources(NeonDashMain main, String name, GameEvent diesEvent, GameEvent hitByPlasma, GameEvent engineStart, GameEvent engineStop)
		{
			super(main, name, diesEvent, hitByPlasma);
			this.engineStart = add(engineStart);
			this.engineStop = add(engineStop);
		}
	}
	
	
}
