package shared.utils;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Zip helpers
 */
public class ZipUtils {

	/**
	 * Writes the zip's entry to folder + fileName
	 */
	public static void UnzipFile(String zipPath, String folder, String fileName) throws Exception {
		ZipFile zip = new ZipFile(zipPath);
		try {
			// Only the first entry is written, and an empty zip throws. folder must end with a
			// separator.
			org.apache.commons.io.FileUtils.copyInputStreamToFile(
					zip.getInputStream(zip.entries().nextElement()), new File(folder + fileName));
		} finally {
			zip.close();
		}
	}
}
