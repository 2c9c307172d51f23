package games.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {
	/**
	 * Reads a whole text file as UTF-8.
	 */
	public static String readString(File file) throws Exception {
		// The whole file is read into memory at once, and malformed UTF-8 bytes are replaced
		// rather than raising an error.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
