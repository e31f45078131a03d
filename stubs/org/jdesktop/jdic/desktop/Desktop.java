// Stand-in for JDIC's Desktop: hands files, addresses and mails on to xdg-utils (xdg-open, xdg-email).
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Desktop {
	public static void open(File file) throws IOException {
		run(List.of("xdg-open", file.getAbsolutePath()));
	}

	public static void browse(URL url) throws IOException {
		run(List.of("xdg-open", url.toString()));
	}

	public static void mail(Message msg) throws IOException {
		List<String> cmd = new ArrayList<String>(List.of("xdg-email"));
		if (msg.subject != null)
			cmd.addAll(List.of("--subject", msg.subject));
		if (msg.body != null)
			cmd.addAll(List.of("--body", msg.body));
		for (String a : msg.attachments)
			cmd.addAll(List.of("--attach", a));
		cmd.addAll(msg.toAddrs);
		run(cmd);
	}

	/** starts the command without waiting for it or giving it input; a failure to start throws */
	private static void run(List<String> cmd) throws IOException {
		new ProcessBuilder(cmd).redirectInput(new File("/dev/null")).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
	}
}
