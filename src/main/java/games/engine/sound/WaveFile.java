/*
 * Holds a sound as 16-bit mono samples at 44100 Hz, decoded from MP3 or read from a PCM WAV file
 * that must match those settings exactly. WAV parsing loads the whole file into a static byte
 * array and walks it with a shared index through the little-endian read helpers, in the fixed
 * field order of a 44-byte header. MP3 decoding copies each decoded frame and joins the copies
 * into one array.
 */
package games.engine.sound;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;

public class WaveFile {
	/* Sampling rate in Hz */
	public static final int sampleRate = 44100;
	/* Number of bytes per sample */
	public static final int sampleSize = 2;
	/* Number of channels */
	public static final int channels = 1;
	
	/**
	 * The whole file being read, shared by the parse helpers. It is not safe for concurrent loads.
	 */
	private static byte[] buffer;
	/**
	 * Read position in buffer, advanced by every read helper.
	 */
	private static int bufferIndex;
	
	public short[] samples;
	
	public WaveFile(FileHandle handle) throws Exception {
		InputStream stream = handle.read();
		try {
			if(handle.name().endsWith(".mp3")) {
				samples = readMP3(stream);
			} else {
				samples = readWave(stream);
			}
		} finally {
			stream.close();
		}
	}
	
	public WaveFile(short[] samples) {
		this.samples = samples;
	}
	
	public int getMsLength() {
		// Gives whole milliseconds, so 44100 samples give 1000; the long stops samples times 1000
		// from overflowing int.
		return (int) (samples.length / channels * 1000L / sampleRate);
	}

	/**
	 * One decoder output buffer, reused by every readMP3 call.
	 */
	static SampleBuffer sbuffer = null;
	private static short[] readMP3(InputStream stream)
			throws Exception {
		LinkedList<short[]> buffers = new LinkedList<short[]>();
		int length = 0;
		Bitstream bits = new Bitstream(stream);
		if (sbuffer == null) {
			sbuffer = new SampleBuffer(sampleRate, channels);
		}
		Decoder decoder = new Decoder();
		decoder.setOutputBuffer(sbuffer);

		while (true) {
			Header header = bits.readFrame();
			if (header == null) {
				break;
			}
			decoder.decodeFrame(header, bits);
			// Copied because the decoder overwrites sbuffer on each frame; only the first
			// getBufferLength entries belong to this frame.
			buffers.add(Arrays.copyOf(sbuffer.getBuffer(),
					sbuffer.getBufferLength()));
			bits.closeFrame();
		}
		
		bits.close();
		
		for (short[] s : buffers) {
			length += s.length;
		}
		
		short[] res = new short[length];
		
		int index = 0;
		for (short[] s : buffers) {
			for (int i = 0; i < s.length; i++) {
				res[index++] = s[i];
			}
		}
		
		return res;
	}

	private static short[] readWave(InputStream stream) throws Exception {
		// The whole stream is loaded so the helpers can index it. The checks below expect no
		// chunks between fmt and data.
		buffer = StreamUtils.copyStreamToByteArray(stream);
		int fileSize = buffer.length;
		bufferIndex = 0;
		
		if (!read4ByteString().equals("RIFF"))
			throw new IllegalArgumentException("not a wav");
			
		// RIFF chunk size, which is not used.
		readIntLittleEndian();
		
		if (!read4ByteString().equals("WAVE"))
			throw new IllegalArgumentException("expected WAVE tag");
		if (!read4ByteString().equals("fmt "))
			throw new IllegalArgumentException("expected fmt tag");
		// 16 is the fmt chunk size for PCM, and format 1 means uncompressed PCM.
		if (readIntLittleEndian() != 0x10)
			throw new IllegalArgumentException("expected wave chunk size to be 16");
		if (readShortLittleEndian() != 1)
			throw new IllegalArgumentException("expected format to be 1");

		if (readShortLittleEndian() != channels)
			throw new IllegalArgumentException("Not mono");
		 
		if (readIntLittleEndian() != sampleRate)
			throw new IllegalArgumentException("Not " + sampleRate + " sampling rate");
		 
		// Byte rate and block align are skipped.
		readIntLittleEndian();
		readShortLittleEndian();

		int bitsPerSample = readShortLittleEndian();
		if (bitsPerSample != sampleSize * 8)
			throw new IllegalArgumentException("Only " + sampleSize * 8 + "-bit signed format supported");
		
		if (!read4ByteString().equals("data"))
			throw new RuntimeException("expected data tag");

		int size = readIntLittleEndian();
		// The chunk size is in bytes, 2 per sample. The 44-byte header is 22 shorts. This cap keeps
		// reads within the bytes actually read.
		size = Math.min(size / sampleSize, fileSize / 2 - 22);
		
		// For a 1044-byte file claiming 2000 data bytes, size is min(1000, 500) = 500.
		short[] samples = new short[size];
		
		for (int i = 0; i < size; i++)
			samples[i] = readShortLittleEndian();
		
		return samples;
	}

	private static String read4ByteString() throws Exception {
		String s = new String(buffer, bufferIndex, 4, "US-ASCII");
		bufferIndex += 4;
		return s;
	}

	private static int readUnsignedByte() throws Exception {
		// Masking to 0 to 255 stops sign extension from spilling into the higher bytes.
		return (buffer[bufferIndex++] & 0xFF);
	}

	private static short readShortLittleEndian() throws Exception {
		int result = readUnsignedByte();
		result |= readUnsignedByte() << 8;
		// The cast keeps the low 16 bits as a signed value, so bytes FF FF read as -1.
		return (short) result; 
	}

	private static int readIntLittleEndian() throws Exception {
		int result = readUnsignedByte();
		result |= readUnsignedByte() << 8;
		result |= readUnsignedByte() << 16;
		result |= readUnsignedByte() << 24;
		// Lowest byte first, so bytes 10 00 00 00 read as 16.
		return result; 
	}
	
}
