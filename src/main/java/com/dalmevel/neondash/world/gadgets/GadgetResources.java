/*
 * Resource set that registers an animated texture from the given file, or none when the file is
 * null, in which case Gadget.render draws nothing.
 */
package com.dalmevel.neondash.world.gadgets;

import com.dalmevel.neondash.GameResourceSet;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.AnimatedTextureResource;

public class GadgetResources extends GameResourceSet {
	public final AnimatedTextureResource anim;
	public GadgetResources(NeonDashMain main, String file) {
		super(main);
		if (file == null) {
			anim = null;
		} else {
			anim = add(new AnimatedTextureResource(file, false));
		}
	}	
}
