package UNIBASE_UPDATER.Forms;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Modal start-up splash that checks the web path for a newer
 * version and downloads its files, then closes itself.
 */
public class UniSplash extends JDialog {

	private JLabel lblStatus = new JLabel("Checking for updates...");
	private String[] proxy;

	/**
	 * @param info - "title~subtitle~file", file being the update's Properties XML
	 * @param proxy - "host~port~user~password", empty for none
	 */
	public UniSplash(Frame owner, String info, String webPath, String localDir, String proxy, String version) {
		super(owner, true);
		setUndecorated(true);
		// info must hold at least two '~', else inf[1] or inf[2] throws. The limit of 3 keeps any
		// further '~' in the file name.
		final String[] inf = info.split("~", 3);
		// Padded with null to 4 parts, as in SettingsForm.
		this.proxy = Arrays.copyOf((proxy == null ? "" : proxy).split("~", 4), 4);

		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(15, 25, 15, 25)));
		JLabel lbl = new JLabel(inf[0]);
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD, 24f));
		panel.add(lbl, BorderLayout.NORTH);
		panel.add(new JLabel(inf[1]), BorderLayout.CENTER);
		panel.add(lblStatus, BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
		setSize(Math.max(getWidth(), 480), getHeight());
		setLocationRelativeTo(owner);

		// the work runs once the window is open, setVisible blocks until it closes
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				// The work runs off the event thread so the status label can repaint. As a daemon
				// thread it does not keep the JVM alive.
				Thread t = new Thread(() -> CheckUpdate(webPath, inf[2], localDir, version));
				t.setDaemon(true);
				t.start();
			}
		});
	}

	// fetch the update's details and its files, show the outcome for a while, then close
	private void CheckUpdate(String webPath, String file, String localDir, String version) {
		// msg follows the stage reached, so an exception leaves the message of the last stage set.
		String msg = "The update server could not be reached.";
		try {
			Properties p = new Properties();
			try (InputStream in = Open(webPath + file)) {
				p.loadFromXML(in);
			}
			// A missing remote version counts as up to date. Only the remote value is trimmed
			// before the exact comparison.
			if (p.getProperty("version", version).trim().equals(version))
				msg = null;
			else {
				msg = "The update could not be downloaded.";
				// "files" is a comma-separated list of names relative to webPath and localDir;
				// blank entries are skipped.
				for (String name : p.getProperty("files", "").split(",")) {
					if ((name = name.trim()).isEmpty())
						continue;
					Status("Downloading " + name + "...");
					// The name is appended as is, so localDir must end with its separator.
					File dest = new File(localDir + name);
					if (dest.getParentFile() != null)
						dest.getParentFile().mkdirs();
					try (InputStream in = Open(webPath + name)) {
						// Files are replaced one by one, so a failure partway leaves the earlier
						// ones already replaced.
						Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
				msg = "Update downloaded: it takes effect at the next start.";
			}
		} catch (Exception exc) {
		}
		// Only a message is held for 2 seconds; when up to date the splash closes at once.
		if (msg != null) {
			Status(msg);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException exc) {
			}
		}
		// Swing calls belong on the event thread.
		SwingUtilities.invokeLater(() -> {
			setVisible(false);
			dispose();
		});
	}

	private void Status(String text) {
		SwingUtilities.invokeLater(() -> lblStatus.setText(text));
	}

	// open a connection through the proxy, if one is set
	private InputStream Open(String url) throws Exception {
		// A bad port throws NumberFormatException, which CheckUpdate shows as its current message.
		URLConnection con = new URL(url).openConnection(proxy[0].isEmpty() ? Proxy.NO_PROXY
				: new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy[0], Integer.parseInt(proxy[1].trim()))));
		// Basic proxy authentication is sent only when a proxy host and a user are both set; a
		// null password is sent as empty.
		if (!proxy[0].isEmpty() && proxy[2] != null && !proxy[2].isEmpty())
			con.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(
					(proxy[2] + ":" + (proxy[3] == null ? "" : proxy[3])).getBytes(StandardCharsets.UTF_8)));
		// 10 s to connect and 20 s per read, so a dead server cannot hold the splash open
		// indefinitely.
		con.setConnectTimeout(10000);
		con.setReadTimeout(20000);
		return con.getInputStream();
	}
}
