package shared.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * File helpers
 */
public class FileUtils {

	/**
	 * The file name without its extension
	 */
	public static String GetFileNameNoExt(String fileName) {
		// Only the last dot counts: "a.tar.gz" gives "a.tar", "readme" stays as is, and ".profile"
		// gives "".
		int dot = fileName.lastIndexOf('.');
		return (dot == -1) ? fileName : fileName.substring(0, dot);
	}

	/**
	 * The whole file as text in the given encoding, read bufferSize characters at a time
	 */
	public static String ReadFileData(File file, int bufferSize, String encoding) throws Exception {
		StringBuilder data = new StringBuilder();
		char[] buffer = new char[bufferSize];
		Reader reader = new InputStreamReader(new FileInputStream(file), encoding);
		try {
			int read;
			while ((read = reader.read(buffer)) != -1)
				data.append(buffer, 0, read);
		} finally {
			// The reader closes even when reading fails.
			reader.close();
		}
		return data.toString();
	}
}
