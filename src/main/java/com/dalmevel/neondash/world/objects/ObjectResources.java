/*
 * Resource set for world objects: an optional texture, loaded only when a path is given, shared by
 * subclasses that add their own events.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.GameResourceSet;
import com.dalmevel.neondash.NeonDashMain;

import games.engine.resources.TextureResource;

public class ObjectResources extends GameResourceSet {

	public final TextureResource image;
	
	public ObjectResources(NeonDashMain main, String image) {
		super(main);
		this.image = image == null ? null : add(new TextureResource(image,true));
	}

}
