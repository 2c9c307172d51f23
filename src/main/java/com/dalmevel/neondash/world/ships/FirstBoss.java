/*
 * A boss that follows the player with gain 0.01 and fires its SmartPlasmaGun whenever the gun
 * reports it can, then runs the usual boss update. It is drawn white, and its resources add the
 * gun events for boss1 firing, releasing and heating plasma.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.objects.SmartPlasmaGun;

public class FirstBoss extends Boss<FirstBoss.Resources>
{
	SmartPlasmaGun gun;
	
	public FirstBoss(World world, boolean invincible, Team team, GameGroup[] groups, Resources resources)
	{
		super(world, team, 1.6f, 60, 0.6f, 0.75f, invincible, groups, new ShipUtils.Follow<>(world.player, 0.01f), resources);
		col = new float[] {1, 1, 1, 1};
		// gun stays null until super(...) returns, and the gun is handed this ship as its owner.
		gun = new SmartPlasmaGun(this, 0.45f, 6, 0.5f, 16, resources.gun);
		tentacleBaseCol = new float[] {0.8f, 0.2f, 0.4f, 1};
		tentacleShadeCol = new float[] {-0.04f, 0.01f, 0.06f, 0};
	}
	
	public void update()
	{
		gun.update();
		// Checked on every update, so the gun's own update and canFire alone decide the firing
		// rate.
		if(gun.canFire())
			gun.fire(0, 0);
		super.update();
	}
	
	public static class Resources extends EngineShip.Resources
	{
		SmartPlasmaGun.Resources gun;
		public Resources(NeonDashMain main)
		{
			this(main, "ships/Boss2", GameEvent.boss1Dies, GameEvent.boss1HitByPlasma, GameEvent.boss1EngineStart, GameEvent.boss1EngineStop);
		}
		public Resources(NeonDashMain main, String name, GameEvent diesEvent, GameEvent hitByPlasma, GameEvent engineStart, GameEvent engineStop)
		{
			super(main, name, diesEvent, hitByPlasma, engineStart, engineStop);
			this.engineStart = add(engineStart);
			this.engineStop = add(engineStop);
			gun = add(new SmartPlasmaGun.Resources(main, null, GameEvent.boss1FiresPlasma, GameEvent.boss1ReleasesPlasma, GameEvent.boss1HeatsPlasmaStart, GameEvent.boss1HeatsPlasmaStop));
		}
	}

}
