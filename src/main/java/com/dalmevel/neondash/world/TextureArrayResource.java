/*
 * Loads an animation as an array of textures from numbered image files for the resource system,
 * and unloading disposes each frame. The repeat flag picks the texture loader, and the mipmap flag
 * is passed through to it.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import games.engine.render.Texture;
import games.engine.resources.Resource;
import games.engine.resources.TextureResource;

import java.util.ArrayList;

public class TextureArrayResource extends Resource<Texture[]> {

	boolean repeat;
	boolean mipmap;
	public TextureArrayResource(String name) {
		// Defaults: no repeat, mipmaps on.
		this(name, false, true);
	}
	public TextureArrayResource(String name, boolean repeat, boolean mipmap) {
		super(name);
		this.repeat = repeat;
		this.mipmap = mipmap;
	}
	@Override
	protected Texture[] doLoad() {
		return loadAnimation(name, repeat, mipmap);
	}
	@Override
	protected void doUnload(Texture[] t) {
		for (int i=0;i<t.length;i++) {
			t[i].dispose();
		}
	}
	static Texture[] loadAnimation(String name, boolean repeat) {
		return loadAnimation(name, repeat, true);
	}
	static Texture[] loadAnimation(String name, boolean repeat, boolean mipmap) {
		ArrayList<Texture> frames = new ArrayList<Texture>();
		int i=0;
		FileHandle f;
		// frames are numbered name0.png, name1.png, ... until the first missing file
		while ((f = Gdx.files.internal(name + i + ".png")).exists()) {
			// repeat picks TextureResource.loadTexture, otherwise loadImage is used, with mipmap
			// passed to either.
			frames.add(repeat ? TextureResource.loadTexture(f, mipmap) : TextureResource.loadImage(f, mipmap));
			i++;
		}
		return frames.toArray(new Texture[0]);
	}

}
