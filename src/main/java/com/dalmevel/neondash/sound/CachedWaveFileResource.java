package com.dalmevel.neondash.sound;

import com.badlogic.gdx.files.FileHandle;

import games.engine.sound.WaveFile;
import games.engine.sound.WaveFileResource;

import java.nio.ByteBuffer;

/**
 * Wave resource that keeps decoded samples as raw shorts in a cache directory and reads them back
 * on later loads.
 */
public class CachedWaveFileResource extends WaveFileResource {
	private static final int chunk = 1024 * 16;
	/**
	 * One shared static scratch buffer, so concurrent writes from several threads would overwrite
	 * each other.
	 */
	private static ByteBuffer buffer = ByteBuffer.allocate(chunk);
	
	static public interface CacheManager {
		FileHandle getCacheDir();
	}
	
	CacheManager cache;
	
	public CachedWaveFileResource(String name, CacheManager cache) {
		super(name);
		this.cache = cache;
	}
	
	@Override
	protected WaveFile doLoad() {
		FileHandle cached = cache.getCacheDir().child(name);
		WaveFile res = null;
		
		// attempt to use cached version
		if (cached.exists()) {
			try {
				res = new WaveFile(read(cached));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// if failed to read cached version, load original and cache
		if (res == null) {
			try {
				res = super.doLoad();
				write(res.samples, cached);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	private static void write(short[] data, FileHandle file) {
		int i = 0;
		// Writes full 16 KB chunks of 8192 shorts; the first chunk replaces the file and later
		// ones append.
		for (; i < data.length - chunk / 2; i += chunk / 2) {
			buffer.asShortBuffer().put(data, i, chunk / 2);
			buffer.position(0);
			file.writeBytes(buffer.array(), 0, chunk, i > 0);
		}
		// The remainder, 1 to 8192 shorts, is appended, or replaces the file when it is the only
		// chunk; example: 10000 samples give one full chunk plus 1808 shorts.
		if (data.length - i > 0) {
			buffer.asShortBuffer().put(data, i, data.length - i);
			buffer.position(0);
			file.writeBytes(buffer.array(), 0, (data.length - i) * 2, i > 0);
		}
	}

	private static short[] read(FileHandle file) {
		ByteBuffer buffer = ByteBuffer.wrap(file.readBytes());
		// Sample count comes from the file length in bytes halved; an odd trailing byte is
		// dropped.
		short[] data = new short[(int) (file.length() / 2)];
		buffer.asShortBuffer().get(data);
		return data;
	}
}
