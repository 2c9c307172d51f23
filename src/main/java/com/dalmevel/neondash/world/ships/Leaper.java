/*
 * An enemy that waits, then leaps in a straight line at the player when no wall lies between them,
 * spinning and brightening while it moves. Movement, the pilot, keeps the idle timer: shouldReset
 * ends a leap when a wall is within ray ahead and restarts the two-second wait, and shouldMove
 * counts that wait down. While the ship is leaping, overlap with the player hurts the player on
 * every update, and hit start and stop events fire once per contact.
 */
package com.dalmevel.neondash.world.ships;

import com.badlogic.gdx.math.MathUtils;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;

import java.util.Arrays;

public class Leaper extends EngineShip<Leaper.Resources>
{
	boolean hitting = false;
	float[] baseCol = new float[] {0.5f, 0.5f, 0.5f, 1};
	float[] killCol = new float[] {2, 2, 2, 1};
	
	public Leaper(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources)
	{
		this(world, invincible, team, groups, new Movement(), resources);
	}

	public Leaper(World world, boolean invincible, Team team, GameGroup[] groups, Pilot<Leaper> movement, Resources resources)
	{
		super(world, team, 1.1f, 24, 3f, 0.7f, invincible, groups, movement, resources);
		// Takes a copy, so easing col never changes baseCol.
		col = Arrays.copyOf(baseCol, 4);
		ignoreZones = true;
	}
	

	@Override
	protected void onMoveUpdate()
	{
		float px = world.player.x - x;
		float py = world.player.y - y;

		// Spins while leaping, keeping ang within one turn.
		ang = (ang + 0.15f) % MathUtils.PI2;
		
	
		// This is a circle overlap test: with ray 1.1 and a player ray of 1, contact means a
		// squared distance under 4.41.
		if((px * px + py * py < (ray + world.player.ray) * (ray + world.player.ray)) && (world.player.managerIndex >= 0))
		{
			if(!hitting)
			{
				world.main.events.fireEvent(resources.hitsPlayerStart, this);
				hitting = true;
			}
			float ix = 0.5f * (world.player.x + x);
			float iy = 0.5f * (world.player.y + y);
			world.player.hurt(4, ix, iy, 0, 0);
			for(int i = 0; i < 5; i++)
				world.lowParticles.addSpark(ix, iy, 0.5f * vx, 0.5f * vy, 0.5f * ray);
		}
		else
		{
			if(hitting)
			{
				world.main.events.fireEvent(resources.hitsPlayerStop, this);
				hitting = false;
			}
		}
		// Eases 5% of the gap toward killCol on each update: from 0.5 the first step gives 0.5 +
		// 0.05 * 1.5 = 0.575, and onIdleUpdate eases back by 15%.
		for(int i = 0; i < 3; i++)
			col[i] += 0.05 * (killCol[i] - col[i]);
		
	}
	
	
	@Override
	protected void onIdleUpdate()
	{
		curThrust = 0;
		for(int i = 0; i < 3; i++)
			col[i] += 0.15 * (baseCol[i] - col[i]);
	}



	@Override
	public void update()
	{
		super.update();
	}
	
	public void dispose()
	{
		super.dispose();
		// Closes an open contact, so each hitsPlayerStart gets a matching stop.
		if(hitting)
			world.main.events.fireEvent(resources.hitsPlayerStop, this);
	}
	
	/**
	 * Each Leaper made by the short constructor gets its own Movement; a shared instance would
	 * share the idle timer.
	 */
	public static class Movement implements Pilot<Leaper>
	{
		float idleTime = 2;
		float idle = 0;

		public void initMovement(Leaper ship)
		{
			ship.dir[0] = ship.world.player.x - ship.x;
			ship.dir[1] = ship.world.player.y - ship.y;
			float l = (float) Math.sqrt((ship.dir[0] * ship.dir[0] + ship.dir[1] * ship.dir[1]));
			ship.dir[0] /= l;
			ship.dir[1] /= l;
		}

		public void updateMovement(Leaper ship)
		{
			ship.curThrust = ship.speed;
		}
		
		public boolean shouldReset(Leaper t)
		{
			if(t.wallDist(t.dir[0], t.dir[1]) < t.ray)
			{
				idle = idleTime;
				return true;
			}
			return false;
		}

		public boolean shouldMove(Leaper t)
		{
			// one frame at 30 fps
			idle -= 1f/NeonDashMain.desiredFps;
			// idle starts at 0, so the first call may already leap; after a reset the wait lasts
			// about 2 * desiredFps calls.
			if(idle > 0)
				return false;

			float px = t.world.player.x - t.x;
			float py = t.world.player.y - t.y;
			float l = (float) Math.sqrt((px * px + py * py));
			
			float npx = px / l;
			float npy = py / l;
			
			float wd = t.wallDist(npx, npy);
			// Leaps only when the wall distance toward the player exceeds the player's distance;
			// both sides are squared so no second root is needed.
			if(wd * wd > (px * px + py * py))
				return true;
			return false;
		}
	}
	
	public static class Resources extends EngineShip.Resources
	{
		GameEvent hitsPlayerStart;
		GameEvent hitsPlayerStop;

		
		public Resources(NeonDashMain main)
		{
			this(main, "ships/Leaper", GameEvent.leaperDies, GameEvent.shipHitByPlasma, GameEvent.leaperEngineStart, GameEvent.leaperEngineStop, GameEvent.playerHitByLeaperStart, GameEvent.playerHitByLeaperStop);
		}
		
		public Resources(NeonDashMain main, String name, GameEvent diesEvent, GameEvent hitByPlasma, GameEvent engineStart, GameEvent engineStop, GameEvent hitsPlayerStart, GameEvent hitsPlayerStop)
		{
			super(main, name, diesEvent, hitByPlasma, engineStart, engineStop);
			this.engineStart = add(engineStart);
			this.engineStop = add(engineStop);
			this.hitsPlayerStart = add(hitsPlayerStart);
			this.hitsPlayerStop = add(hitsPlayerStop);
		}
	}
	
}
