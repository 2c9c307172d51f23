/*
 * Builds wav files by hand in a temporary folder and checks how WaveFile counts samples and works
 * out length.
 */
package games.engine.sound;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.files.FileHandle;

public class WaveFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A mono 16-bit 44100 Hz wav of silent samples, with the given bytes after its data chunk. */
	FileHandle wav(int samples, byte[] after) throws Exception {
		// The 44-byte header holds RIFF and its size (36 + data bytes + trailing bytes). Then
		// comes a 16-byte PCM fmt chunk for one channel at 44100 Hz, with 88200 bytes a second and
		// 2 bytes a sample, then the data chunk's size.
		ByteBuffer bytes = ByteBuffer.allocate(44 + samples * 2 + after.length).order(ByteOrder.LITTLE_ENDIAN);
		bytes.put("RIFF".getBytes()).putInt(36 + samples * 2 + after.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
		((ByteBuffer) bytes.position(44 + samples * 2)).put(after);
		File file = folder.newFile("sound.wav");
		Files.write(file.toPath(), bytes.array());
		return new FileHandle(file);
	}

	@Test
	public void aWavOfMoreThanOneMebibyteKeepsAllItsSamples() throws Exception {
		// 600000 samples take 1,200,000 bytes, which is more than 1,048,576.
		assertEquals(600000, new WaveFile(wav(600000, new byte[0])).samples.length);
	}

	@Test
	public void aChunkAfterTheDataIsNotReadAsSamples() throws Exception {
		// The trailing bytes form a LIST chunk of size 4 that holds INFO.
		assertEquals(100, new WaveFile(wav(100, "LIST\4\0\0\0INFO".getBytes())).samples.length);
	}

	@Test
	public void aSoundOfFiftySecondsLastsFiftyThousandMilliseconds() {
		// 50 seconds of samples at sampleRate give 50 × 1000 ms.
		assertEquals(50000, new WaveFile(new short[50 * WaveFile.sampleRate]).getMsLength());
	}
}
