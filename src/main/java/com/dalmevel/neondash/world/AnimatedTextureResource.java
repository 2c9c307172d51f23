/*
 * Loads an AnimatedTexture by resource name. If a definition file with exactly that name exists,
 * it reads the frame grid and the animation ranges from it, and takes the image from name+".png".
 * Otherwise it loads name+"0.png" as a single one-frame animation, using the default sizes and a
 * 1x1 grid. When usePreset is set, it also builds a ParticlePreset from the pixmap. Any exception
 * is printed and null is returned.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import games.engine.render.Texture;
import games.engine.resources.Resource;
import games.engine.resources.TextureResource;

import java.io.ObjectInputStream;

public class AnimatedTextureResource extends Resource<AnimatedTexture> {

	boolean usePreset;
	
	public AnimatedTextureResource(String name, boolean usePreset) {
		super(name);
		this.usePreset = usePreset;
	}

	@Override
	protected AnimatedTexture doLoad() {
		try {
				FileHandle def = Gdx.files.internal(name);

				// default parameters
				int tw = 1024, th = 1024;
				int iw = 1, ih = 1;
				
				// load
				Pixmap p;
				AnimatedTexture.AnimationDef[] defs;
				if (def.exists()) {
					// load pixmap
					p = new Pixmap(Gdx.files.internal(name+".png"));
					
					// load def sizes
					ObjectInputStream in = new ObjectInputStream(def.read());
					// Read order mirrors AnimatedTexture.write: tw, th, iw, ih, then the count,
					// then start/stop pairs.
					tw = in.readInt();
					th = in.readInt();
					iw = in.readInt();
					ih = in.readInt();
					
					// load def sections
					defs = new AnimatedTexture.AnimationDef[in.readInt()];
					for (int i = 0; i < defs.length; i++)
						defs[i] = new AnimatedTexture.AnimationDef(in);
					
					// clean up input
					in.close();
				} else {
					p = new Pixmap(Gdx.files.internal(name+"0.png"));
					defs = new AnimatedTexture.AnimationDef[] {new AnimatedTexture.AnimationDef(0, 0)};
				}
				
				// The same image file is loaded again here as the texture. The pixmap only serves
				// the particle preset and is disposed afterwards.
				Texture tex = TextureResource.loadImage(
						!def.exists() ? 
						Gdx.files.internal(name+"0.png") :
						Gdx.files.internal(name+".png"),
						true);
				// The preset cell is the pixmap size divided by the grid. For example, 512 pixels
				// wide with iw = 4 gives 128.
				ParticlePreset preset = usePreset ? new ParticlePreset(p, 24, 24, p.getWidth()/iw, p.getHeight()/ih) : null;

				p.dispose();
				return new AnimatedTexture(tex, tw, th, iw, ih, defs, preset);
		} catch (Exception e) 
			{new Exception(this.name + " doLoad Exception", e).printStackTrace();}

		return null;
	}

	@Override
	protected void doUnload(AnimatedTexture t) {
		t.dispose();
	}
	
}
