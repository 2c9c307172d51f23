/*
 * Subclasses libGDX's Texture without adding state or behaviour: each constructor forwards its
 * arguments unchanged to the matching superclass constructor. Loading from files, pixmaps or
 * texture data, pixel format conversion and mipmap generation are therefore handled entirely by
 * libGDX.
 */
package games.engine.render;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

public class Texture extends com.badlogic.gdx.graphics.Texture {

	public Texture(FileHandle fileHandle, boolean hasMips) {
		super(fileHandle, hasMips);
	}

	public Texture(FileHandle fileHandle, Pixmap.Format format, boolean hasMips) {
		super(fileHandle, format, hasMips);
	}

	public Texture(FileHandle fileHandle) {
		super(fileHandle);
	}

	public Texture(int width, int height, Pixmap.Format format) {
		super(width, height, format);
	}

	public Texture(Pixmap pixmap, boolean hasMips) {
		super(pixmap, hasMips);
	}

	public Texture(Pixmap pixmap, Pixmap.Format format, boolean hasMips) {
		super(pixmap, format, hasMips);
	}

	public Texture(Pixmap pixmap) {
		super(pixmap);
	}

	/**
	 * libGDX resolves this path as an internal file.
	 */
	public Texture(String internalPath) {
		super(internalPath);
	}

	public Texture(TextureData data) {
		super(data);
	}

}
