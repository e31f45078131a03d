package obrito.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The user's settings, kept in ObriTo.xml in the working folder,
 * with the defaults of fallbacks.xml and the servers they define.
 */
public class AppConfig {

	/**
	 * The per-server keys writeConfig saves; any other listener property is not written.
	 */
	private static String[] listenerKeys = { "Name", "Host", "Login", "Password", "noteColor" };

	private static Properties fallbacks = new Properties();
	private static Properties config = new Properties();

	public static Hashtable<String, Listener> listeners = new Hashtable<String, Listener>();

	private static File GetConfigFile() {
		return new File(System.getProperty("user.dir"), "ObriTo.xml");
	}

	public static void ReadFallbacks(InputStream in) throws Exception {
		fallbacks.loadFromXML(in);
		in.close();
	}

	/**
	 * Reads the settings and the servers they define
	 */
	public static void ReadConfig() throws Exception {
		// A fresh Properties drops unsaved settings. With no file, only fallbacks and defaults
		// apply.
		config = new Properties();
		listeners.clear();
		File configFile = GetConfigFile();
		if (configFile.exists()) {
			InputStream in = new FileInputStream(configFile);
			config.loadFromXML(in);
			in.close();
		}
		// Servers are read from index 0 up to the first index without a Name, so a gap hides the
		// later ones. Host, Login and Password must be present with each Name.
		for (int i = 0; config.getProperty("Server." + i + ".Name") != null; i++) {
			Listener listener = new Listener(config.getProperty("Server." + i + ".Name"),
					config.getProperty("Server." + i + ".Host"), config.getProperty("Server." + i + ".Login"),
					config.getProperty("Server." + i + ".Password"));
			if (config.getProperty("Server." + i + ".noteColor") != null)
				listener.SetProperty("noteColor", config.getProperty("Server." + i + ".noteColor"));
			// Keyed by name, so a repeated name keeps the last server read.
			listeners.put(listener.GetProperty("Name"), listener);
		}
	}

	/**
	 * Writes the settings and every server
	 */
	public static void writeConfig() {
		Properties data = new Properties();
		// Non-server keys are carried over. Every Server.* key is rebuilt from 0 in Hashtable
		// order, so a server's index may change between writes.
		for (String key : config.stringPropertyNames())
			if (!key.startsWith("Server."))
				data.setProperty(key, config.getProperty(key));
		Enumeration<Listener> servers = listeners.elements();
		for (int i = 0; servers.hasMoreElements(); i++) {
			Listener listener = servers.nextElement();
			for (String key : listenerKeys)
				if (listener.props.getProperty(key) != null)
					data.setProperty("Server." + i + "." + key, listener.props.getProperty(key));
		}
		config = data;
		try {
			OutputStream out = new FileOutputStream(GetConfigFile());
			config.storeToXML(out, ObriTo.productName);
			out.close();
		} catch (Exception exc) {
			ObriTo.LogErrData("Unable to write the settings", exc);
		}
	}

	public static String getProperty(String key, String defaultValue) {
		// Lookup order: the user's settings, then fallbacks.xml, then defaultValue.
		return config.getProperty(key, fallbacks.getProperty(key, defaultValue));
	}

	public static void setProperty(String key, String value) {
		config.setProperty(key, value);
	}

	public static boolean IsNameUsed(String name) {
		return listeners.containsKey(name);
	}

	/**
	 * Whether another server than excludeName logs in to that host as that user
	 */
	public static boolean IsLoginUsed(String host, String user, String excludeName) {
		// Hosts compare without case and logins with case.
		for (Listener listener : listeners.values()) {
			if (!listener.GetProperty("Name").equals(excludeName)
					&& listener.GetProperty("Host").equalsIgnoreCase(host)
					&& listener.GetProperty("Login").equals(user))
				return true;
		}
		return false;
	}

	/**
	 * The proxy settings as "host~port~user~password"
	 */
	public static String GetProxyParms() {
		return getProperty("Proxy", "");
	}

	public static void UpdateProxy(String proxy) {
		setProperty("Proxy", proxy);
	}
}
