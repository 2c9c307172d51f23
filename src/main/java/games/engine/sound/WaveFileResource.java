/*
 * Loads a WaveFile from an internal file by its resource name. A failed load is reported and
 * returns null. The loaded samples survive discard.
 */
package games.engine.sound;

import com.badlogic.gdx.Gdx;

import games.engine.resources.Resource;

public class WaveFileResource extends Resource<WaveFile> {

	public WaveFileResource(String name) {
		super(name);
	}
	
	@Override
	protected WaveFile doLoad() {
		WaveFile file;
		try {
			file = new WaveFile(Gdx.files.internal(name));
		} catch (Exception e) {
			System.out.println("Error loading " + name);
			e.printStackTrace();
			// Resource.load does not cache a null result, so a later load tries the file again.
			file = null;
		}
		return file;
	}

	@Override
	protected void doUnload(WaveFile file) {
		// Nothing to release
	}
	
	/**
	 * A no-op, so discard never drops the loaded samples; unload still clears them.
	 */
	@Override
	public void discard() {
		// Keeps the loaded value
	}

}
