/*
 * Side an entity fights for; a tentacle section reports its tentacle's team.
 */
package com.dalmevel.neondash.world;

public enum Team {
	GoodGuys, BadGuys, Neutral
}
