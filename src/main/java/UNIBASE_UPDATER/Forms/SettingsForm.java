package UNIBASE_UPDATER.Forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal Dialog for the proxy and update settings.
 * The results are left in the statics, as given when cancelled.
 */
public class SettingsForm extends JDialog {

	/** the proxy as "host~port~user~password", empty for none */
	public static String returnString;
	private static String server;
	private static boolean autoUpdate;

	/**
	 * Both grids have 6 rows, one per AddField call, so labels and fields line up row for row. A
	 * seventh AddField would wrap into a second column.
	 */
	private JPanel dlgLabels = new JPanel(new GridLayout(6, 1, 0, 5)), dlgFields = new JPanel(new GridLayout(6, 1, 0, 5));
	private JTextField txtHost = new JTextField(), txtPort = new JTextField(), txtUser = new JTextField(),
			txtPath = new JTextField(25);
	private JPasswordField txtPass = new JPasswordField();
	private JCheckBox chkUpdate = new JCheckBox("Check for updates at start");

	/**
	 * @param proxy - "host~port~user~password"
	 * @param servers - the update path, the default path, "true" to check for updates at start
	 */
	public SettingsForm(JFrame owner, String proxy, final String[] servers) {
		super(owner, "Proxy Settings", true);
		// The statics start from the given values, so Cancel leaves them as they came in. servers
		// must hold at least 3 entries.
		returnString = proxy;
		server = servers[0];
		autoUpdate = Boolean.valueOf(servers[2]);

		// The limit of 4 keeps any further '~' inside the password. copyOf pads missing parts with
		// null, so "host~8080" gives [host, 8080, null, null] and a null proxy gives ["", null,
		// null, null].
		String[] p = Arrays.copyOf((proxy == null ? "" : proxy).split("~", 4), 4);
		txtHost.setText(p[0]);
		txtPort.setText(p[1]);
		txtUser.setText(p[2]);
		txtPass.setText(p[3]);
		txtPath.setText(server);
		chkUpdate.setSelected(autoUpdate);

		// Build the Main Form Panel elements, labels beside fields
		JPanel dlgMainPanel = new JPanel(new BorderLayout(5, 0));
		dlgMainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dlgMainPanel.add(dlgLabels, BorderLayout.WEST);
		dlgMainPanel.add(dlgFields);
		AddField("Proxy Host:", txtHost, "txtHost");
		AddField("Proxy Port:", txtPort, "txtPort");
		AddField("User:", txtUser, "txtUser");
		AddField("Password:", txtPass, "txtPass");
		JPanel path = new JPanel(new BorderLayout(5, 0));
		path.add(txtPath);
		JButton but = new JButton("Default");
		// Default only fills the field; nothing is stored until OK.
		but.addActionListener(e -> txtPath.setText(servers[1]));
		path.add(but, BorderLayout.EAST);
		txtPath.setName("txtPath");
		// The path panel keeps no name; txtPath was named above.
		AddField("Update Path:", path, null);
		AddField("", chkUpdate, "chkUpdate");

		// OK and Cancel buttons
		JPanel dlgButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		but = new JButton("OK");
		but.addActionListener(e -> ValidateData());
		dlgButtonPanel.add(but);
		getRootPane().setDefaultButton(but);
		but = new JButton("Cancel");
		but.addActionListener(e -> setVisible(false));
		dlgButtonPanel.add(but);

		getContentPane().add(dlgMainPanel, BorderLayout.CENTER);
		getContentPane().add(dlgButtonPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Adds a right-aligned label and its field as the next row of the two grids. A null name
	 * leaves the field's name as it is.
	 */
	private void AddField(String label, JComponent field, String name) {
		dlgLabels.add(new JLabel(label, JLabel.RIGHT));
		dlgFields.add(field);
		if (name != null)
			field.setName(name);
	}

	// OK: the statics from the fields
	private void ValidateData() {
		String host = txtHost.getText().trim();
		// An empty host clears the whole proxy, whatever the other fields hold. The host and port
		// are trimmed, the user and password are not.
		returnString = host.isEmpty() ? "" : host + "~" + txtPort.getText().trim() + "~" + txtUser.getText() + "~"
				+ String.valueOf(txtPass.getPassword());
		server = txtPath.getText().trim();
		autoUpdate = chkUpdate.isSelected();
		setVisible(false);
	}

	public static String getServer() {
		return server;
	}

	public static boolean getAutoUpdate() {
		return autoUpdate;
	}
}
