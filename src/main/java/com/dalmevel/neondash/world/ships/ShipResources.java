/*
 * ShipResources is the base resource set for a ship: an animated texture loaded by name plus the
 * death and plasma-hit events, each registered through add so the set holds them together.
 */
package com.dalmevel.neondash.world.ships;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.GameResourceSet;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.AnimatedTextureResource;

public class ShipResources extends GameResourceSet{
	public final AnimatedTextureResource texes;
	public final GameEvent diesEvent;
	public final GameEvent hitByPlasma;
	public ShipResources(NeonDashMain main,String name, GameEvent diesEvent,GameEvent hitByPlasma) {
		super(main);
		texes=add(new AnimatedTextureResource(name,true));
		this.diesEvent=add(diesEvent);
		this.hitByPlasma=add(hitByPlasma);
	}
}
