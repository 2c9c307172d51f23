/*
 * Follows the player, turns to face it, fires a gun at it and drags a tentacle anchored just ahead
 * of its centre. The pilot starting a move arms two firing attempts; after that EngineShip moves
 * the ship, ang is steered toward the player and the tentacle sections are pulled into line. The
 * tentacle is made when the ship joins a manager, fades with the death timer and is released in
 * dispose.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.GameObject;
import com.dalmevel.neondash.world.MobileManager;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.Tentacle;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.ObjectResources;
import com.dalmevel.neondash.world.objects.PlasmaGun;

public class Drone extends EngineShip<Drone.Resources>
{
	Tentacle tentacle = null;
	GameObject<?> gun;
	static float[] gunCol = new float[] {0.2f, 1, 0.4f, 1};
	static float sectionLength = 12;
	static float sectionStrightness = 0.2f;
	/**
	 * Counts the remaining updates on which the drone may fire; onMoveBegin sets it to 2 and
	 * update counts it down.
	 */
	int attack = 0;
	
	public Drone(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources)
	{
		this(world, invincible, team, groups, new PlasmaGun(world, 6, 2, 0.5f, 24, gunCol, (PlasmaGun.Resources) resources.gun), 0.3f, 0.92f, new ShipUtils.Follow<Drone>(world.player, 0.02f), resources);
	}
	public Drone(World world, boolean invincible, Team team, GameGroup[] groups, GameObject<?> gun_, float accel, float damp, ShipUtils.Follow<Drone> movement, Resources resources)
	{
		super(world, team, 1, 8, accel, damp, invincible, groups, movement, resources);
		gun = gun_;
		gun.ship = this;
		showPropulsion = 0;
	}
	
	protected void added(MobileManager manager)
	{
		initTentacle();
	}
	
	protected void initTentacle()
	{
		if (tentacle == null)
		{
			tentacle = new Tentacle(world.tentacles, 8, team);
			float kc = 1.5f;
			tentacle.set(x, y, sectionLength, new float[] {0.32f * kc, 0.45f * kc, 0.4f * kc, 1});
		}
	}
	
	protected void onMoveBegin()
	{
		attack = 2;
	}
	
	public void update()
	{
		gun.update();
		
		if(attack > 0)
		{
			// Fires only while the player is alive (killed < 0) and wallDist for the offset to the
			// player exceeds 0.99; attack still counts down when the shot is skipped.
			if((world.player.killed < 0) && (wallDist(world.player.x - x, world.player.y - y) > 0.99f))
				gun.fire(world.player.x - x, world.player.y - y);
			attack--;
		}
		 
		super.update();
		
		float px = world.player.x - x;
		float py = world.player.y - y;
		// Turns by 0.1 times the cross product of the facing and the unit offset, which is the
		// sine of the angle between them: facing +x with the player at (0, 10) gives ang += 0.1.
		// The threshold avoids dividing by a near-zero distance.
		if(px * px + py * py > 1.e-5)
		{
			float pl = (float) (Math.sqrt(px * px + py * py));
			float dx = (float) Math.cos(ang);
			float dy = (float) Math.sin(ang);
			ang += 0.1 * (dx * py / pl - dy * px / pl);
		}
		
		if(tentacle != null)
		{	
			updateTentacle(true);
		}
		
	}
	
	/**
	 * The anchor sits ray * 0.05 ahead along ang. When solid, section i is pulled toward a rest
	 * point sectionLength*(i+1) behind the anchor with gain 0.2/(i+1): at the origin facing +x,
	 * section 0 at (-10, 0) gets vx += 0.2 * (-12 + 10) = -0.4.
	 */
	private void updateTentacle(boolean solid)
	{
		float dirx = (float) Math.cos(ang);
		float diry = (float) Math.sin(ang);
		
		float x0 = x + ray * 0.05f * dirx;
		float y0 = y + ray * 0.05f * diry;
		
		tentacle.x0 = x0;
		tentacle.y0 = y0;
		
		if(solid)
		{
			for (int i = 0; i < tentacle.sections.length; i++)
			{
				float dx = x0 - sectionLength * (i + 1) * dirx - tentacle.sections[i].x;
				float dy = y0 - sectionLength * (i + 1) * diry - tentacle.sections[i].y;
				
				tentacle.sections[i].vx += sectionStrightness * dx / (i + 1);
				tentacle.sections[i].vy += sectionStrightness * dy / (i + 1);
			}
		}
		
		tentacle.update();
	}
	
	public void dispose()
	{
		gun.dispose();
		super.dispose();
		if(tentacle != null)
		{
			tentacle.unset();
			tentacle = null;
		}
	}
	
	public void updateDeath()
	{
		super.updateDeath();
		// Alpha follows killed/killTime, and the sections are left free (solid false), so only the
		// anchor keeps tracking the ship.
		if((killed >= 0) && (tentacle != null))
		{
			float alpha = killed * 1.f / killTime;
			tentacle.col[3] = alpha;
			tentacle.col2[3] = alpha;
			updateTentacle(false);
		}
	}
	
	public void synchronize()
	{
		gun.synchronize();
		super.synchronize();
	}
	
	public void render()
	{
		gun.render();
		super.render();
	}
	
	public static class Resources extends EngineShip.Resources
	{
		ObjectResources gun;
		GameEvent engineStart;
		GameEvent engineStop;
		
		public Resources(NeonDashMain main)
		{
			this(main, "ships/Drone", GameEvent.droneDies, GameEvent.shipHitByPlasma, GameEvent.droneEngineStart, GameEvent.droneEngineStop, new PlasmaGun.Resources(main, null, GameEvent.droneFiresPlasma));
		}
		public Resources(NeonDashMain main, String name, GameEvent diesEvent, GameEvent hitByPlasma, GameEvent engineStart, GameEvent engineStop, ObjectResources gun)
		{
			super(main, name, diesEvent, hitByPlasma, engineStart, engineStop);
			this.gun = add(gun);
			this.engineStart = add(engineStart);
			this.engineStop = add(engineStop);
		}
	}
}
