package shared.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Language helpers
 */
public class LangUtils {

	/**
	 * The given text followed by the stack trace of the exception
	 */
	public static String StackTrace2String(String preString, Exception exc) {
		StringWriter text = new StringWriter();
		text.write(preString + System.getProperty("line.separator"));
		// The trace starts on the line after the text. A null exception throws here.
		exc.printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
