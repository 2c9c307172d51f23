/*
 * Mixes mono sounds into a stereo float frame and hands finished frames to a background thread
 * that writes them to the audio device. Callers run mix once per playing sound for each frame,
 * keeping the returned position, and then call writeFrame. writeFrame soft-clips the sum, converts
 * it to shorts, clears the mix buffer and queues the result.
 */
package games.engine.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;

import games.util.BufferStore;

import java.util.concurrent.ArrayBlockingQueue;

public class Mixer {
	/**
	 * Holds at most two frames waiting for the device; writeFrame drops a frame when both slots
	 * are full.
	 */
	ArrayBlockingQueue<short[]> transfers = new ArrayBlockingQueue<short[]>(2);
	AudioDevice device = Gdx.audio.newAudioDevice(WaveFile.sampleRate, false);
	float[] buffer;
	BufferStore<short[]> transferStore;

	public Mixer(final int fps) {
		// One frame of audio as floats: at 60 fps, 44100 * 2 * 1 / 60 gives 1470 entries, which
		// mix reads as 735 interleaved left and right pairs.
		this.buffer = new float[(WaveFile.sampleRate * WaveFile.sampleSize 
				* WaveFile.channels / fps)];
		transferStore = new BufferStore<short[]>() {
			@Override
			protected short[] newBuffer() {
				return new short[(WaveFile.sampleRate * WaveFile.sampleSize * WaveFile.channels
						/ fps)];
			}
		};
		new Thread () {
			public void run() {
				transfer();
			}
		}.start();
	}

	private void transfer() {
		// Runs forever, blocking on take; an exception is printed and the loop goes on.
		while(true) {
			try {
				short[] transfer = transfers.take();
				device.writeSamples(transfer, 0, transfer.length);
				transferStore.free(transfer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public float mix( WaveFile sound, float pos, float volume, 
					float pitch, float pan, boolean loop ) {
		float left, right;
		right = 1;
		if(volume < 0.01f) {
			// Mute sound
			pos += buffer.length * pitch / 2;
			if(pos >= sound.samples.length) {
				if(loop) {
					pos -= ((int) (pos / sound.samples.length)) * sound.samples.length;
				} else {
					pos = -1;
				}
			}
			return pos;
		}
		// pan 0.5 gives left 0.5 and right 1, and pan -0.5 gives left 1 and right 0.5.
		if(pan > 0)
			left = 1 - pan;
		else
			left = 1;
		if(pan < 0) {
			right = 1 + pan;
		}
		
		for(int i = 0; i < buffer.length / 2; i++) {
			
			// The same mono sample feeds both channels, and adding lets several sounds sum before
			// writeFrame.
			buffer[i*2] += left * volume * sound.samples[(int) pos];
			buffer[i*2+1] += right * volume * sound.samples[(int) pos];
			pos += pitch;
			
			if (pos >= sound.samples.length) {
				if(loop) {
					pos -= sound.samples.length; 
				} else {
					return -1;
				}
			}
		}
		return pos;
	}

	public void writeFrame() {
		short[] transfer = transferStore.get();
		for (int i = 0; i < buffer.length; i++) {
			// Soft-clips the sum into (-1, 1): a value of 32767 maps to 0.5 and so to sample
			// 16383, and larger sums approach full scale without reaching it.
			buffer[i] = buffer[i]  < 0f ? (1f / (1f + (-buffer[i] / Short.MAX_VALUE)) - 1f) 
					: (1f - 1f / (1f + (buffer[i] / Short.MAX_VALUE)));
			transfer[i] = (short) (buffer[i] * Short.MAX_VALUE);
			buffer[i] = 0;
		}
		try {
			// add throws when the queue is full; the frame is then returned to the store and not
			// played.
			transfers.add(transfer);
		} catch (Exception e) {
			transferStore.free(transfer);
		}
	}
}
