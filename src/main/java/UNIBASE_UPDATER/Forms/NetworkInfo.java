package UNIBASE_UPDATER.Forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import utils.NetParms;

/**
 * Modal Dialog listing this machine's IP address, host name and other addresses
 */
public class NetworkInfo extends JDialog {

	/**
	 * Modal dialog showing one row per entry of NetParms.getNetworkInfo(), with an OK button that
	 * only hides it.
	 */
	public NetworkInfo(JFrame owner) {
		super(owner, "Network Information", true);
		JList<String> lstInfo = new JList<String>(NetParms.getNetworkInfo());
		lstInfo.setName("lstInfo");
		lstInfo.setVisibleRowCount(8);
		JScrollPane scroll = new JScrollPane(lstInfo);
		scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10),
				scroll.getBorder()));

		JPanel dlgButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton butOK = new JButton("OK");
		// Hiding the dialog ends the modal setVisible call that shows it.
		butOK.addActionListener(e -> setVisible(false));
		dlgButtonPanel.add(butOK);
		getRootPane().setDefaultButton(butOK);

		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(dlgButtonPanel, BorderLayout.SOUTH);
		pack();
		// The packed width is raised to at least 320 pixels and the packed height is kept.
		setSize(Math.max(getWidth(), 320), getHeight());
		setLocationRelativeTo(getParent());
	}
}
