package obrito.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import UNIBASE_UPDATER.Forms.UniSplash;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.Test;

public class UpdateTest extends Fixture {

	/**
	 * The server reads this on each request, so changing it changes the version offered next.
	 */
	String version = ObriTo.version;
	/**
	 * Each test instance gets its own download folder.
	 */
	File folder = Files.createTempDirectory("update").toFile();

	public UpdateTest() throws Exception {
	}

	/** Runs the update check as ObriTo.main does; the splash's last words */
	String CheckUpdate(String webPath) {
		// Fields in the first argument are joined by ~.
		UniSplash splash = new UniSplash(null, ObriTo.productName + "~Version " + ObriTo.version + "~settings.xml",
				webPath, folder.getPath() + File.separator, AppConfig.GetProxyParms(), ObriTo.version);
		splash.setVisible(true);
		// Returns the label texts, depth first, each followed by a newline.
		return Words(splash);
	}

	static String Words(Container root) {
		String words = "";
		for (Component child : root.getComponents())
			words += ((child instanceof JLabel) ? ((JLabel) child).getText() + "\n" : "")
					+ ((child instanceof Container) ? Words((Container) child) : "");
		return words;
	}

	@Test
	public void UpdateCheckDownloadsANewerVersionThroughTheProxy() throws Exception {
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		web.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath();
			// settings.xml comes as a Java properties XML file naming the version and the files to
			// fetch. Any other path is answered with "new " plus the path, so a downloaded file
			// shows which URL was asked for.
			byte[] body = (name.endsWith("settings.xml") ? "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties><entry key=\"version\">"
					+ version + "</entry><entry key=\"files\">ObriTo.jar</entry></properties>" : "new " + name).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		web.start();
		String local = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + web.getAddress().getPort() + "/";

		String words = CheckUpdate(local);
		// The same version means no download and no message.
		assertFalse(words, words.contains("next start") || words.contains("reached"));
		assertFalse(new File(folder, "ObriTo.jar").exists());

		version = "99.00.00";
		// updates.test can only be reached through this proxy. The format is host~port~~.
		AppConfig.UpdateProxy(InetAddress.getLoopbackAddress().getHostAddress() + "~" + web.getAddress().getPort() + "~~");
		assertTrue(CheckUpdate("http://updates.test/ObriTo/").contains("takes effect at the next start"));
		// The proxy receives the path of the update URL, /ObriTo/ObriTo.jar.
		assertEquals("new /ObriTo/ObriTo.jar", Files.readString(new File(folder, "ObriTo.jar").toPath()));

		web.stop(0);
		// With the server stopped, the proxy can't be reached, and the splash reports that.
		assertTrue(CheckUpdate("http://updates.test/ObriTo/").contains("could not be reached"));
	}
}
