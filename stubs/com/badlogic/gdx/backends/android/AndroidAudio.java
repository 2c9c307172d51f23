/*
 * Plain stand-in of libGDX's Android backend (see README): music is silent, keeps the volume the
 * game sets and whether it plays, and is listed in musics; the audio device takes the mixer's
 * samples at the pace a speaker would, and counts the non-silent ones in nonSilentSamples.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.files.FileHandle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class AndroidAudio extends MockAudio {
	public final AtomicLong nonSilentSamples = new AtomicLong();
	public final List<Music> musics = new CopyOnWriteArrayList<>();

	@Override
	public Music newMusic(FileHandle file) {
		// The file is never read, so a missing one still yields a music; libGDX throws instead.
		Music music = new MockMusic() {
			volatile float volume = 1;
			volatile boolean playing;

			public void play() {
				playing = true;
			}

			public void stop() {
				playing = false;
			}

			public boolean isPlaying() {
				return playing;
			}

			public void setVolume(float volume) {
				this.volume = volume;
			}

			public float getVolume() {
				return volume;
			}
		};
		musics.add(music);
		return music;
	}

	@Override
	public AudioDevice newAudioDevice(final int samplingRate, final boolean isMono) {
		return new AudioDevice() {
			public boolean isMono() {
				return isMono;
			}

			public void writeSamples(short[] samples, int offset, int numSamples) {
				float[] values = new float[numSamples];
				for (int i = 0; i < numSamples; i++)
					values[i] = samples[offset + i];
				writeSamples(values, 0, numSamples);
			}

			public void writeSamples(float[] samples, int offset, int numSamples) {
				for (int i = offset; i < offset + numSamples; i++)
					if (samples[i] != 0)
						nonSilentSamples.incrementAndGet();
				try {
					Thread.sleep(1000L * numSamples / (isMono ? 1 : 2) / samplingRate);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}

			public int getLatency() {
				return 0;
			}

			public void dispose() {
			}

			public void setVolume(float volume) {
			}

			public void pause() {
			}

			public void resume() {
			}
		};
	}
}
