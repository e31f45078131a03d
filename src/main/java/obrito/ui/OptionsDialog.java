package obrito.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import obrito.main.AppConfig;
import obrito.main.ObriTo;
import obrito.main.Workspace;

/**
 * Modal Dialog for user to modify 
 * ObriTo Options
 *
 */
public class 
OptionsDialog 
extends JDialog
{

	private JPanel dlgMainPanel, dlgButtonPanel;
	private JButton butOK;
	private JTextField txtPort;

	/**
	 * Constructor builds the options form.
	 * 
	 * @param frame - Main Swing JFrame
	 */
	public 
	OptionsDialog(JFrame frame) {
		// This is a modal dialog, so the caller blocks until it is hidden.
		super(frame,"Modify Options",true);

		// Build the Dialog and Add Buttons
		BuildButtonPanel();

		// Build the dialog 
		BuildMainPanel();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(dlgMainPanel, BorderLayout.CENTER);
		getContentPane().add(dlgButtonPanel, BorderLayout.SOUTH);

		// Finish Sizing Dialog
		pack();
		setLocationRelativeTo(getParent());
	}

	// Constructs the OK and Cancel buttons
	private void BuildButtonPanel() {
		dlgButtonPanel = new JPanel();
		dlgButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// OK
		butOK = new JButton("OK");
		butOK.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ValidateData();
			}

		});
		dlgButtonPanel.add(butOK);
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(butOK);

		JButton but = new JButton("Cancel");
		but.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Cancel only hides the dialog and writes nothing to the config.
				setVisible(false);
			}

		});
		dlgButtonPanel.add(but);
	}

	// Build the Main Form Panel elements
	private void BuildMainPanel() {

		// Local Variables
		JLabel lbl;

		// Main Container Panel
		dlgMainPanel = new JPanel();
		dlgMainPanel.setLayout(new FlowLayout());
		dlgMainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		// Web Port display field
		lbl = new JLabel("Web Port:", javax.swing.SwingConstants.RIGHT);
		dlgMainPanel.add(lbl);
		// Three columns sets only the field width, not a length limit.
		txtPort = new JTextField(3);
		// Shows the saved port, or ObriTo.webPort when none is stored.
		txtPort.setText(AppConfig.getProperty("WebPort",ObriTo.webPort));
		txtPort.setToolTipText("Default Web Connection Port");
		txtPort.setName("txtPort");
		dlgMainPanel.add(txtPort);
		
	}

	/**
	 * Validate all user data input. This
	 * method is called whenever the OK 
	 * button is pressed.
	 */
	public void 
	ValidateData(){

		// Get values from dialog
		if (txtPort.getText().equalsIgnoreCase("")){
			Workspace.ShowErrorDialog(getParent(),
			"Please enter a Web Port", null);
			txtPort.requestFocus();			
			return;
		}
		
		try{
			// Accepts 0 to 65535. Blanks or non-digits make parseInt throw, and so does a value
			// out of range, so all of them land in the catch.
			int port = Integer.parseInt(txtPort.getText());
			if (port < 0 || port > 65535)
				throw new NumberFormatException(txtPort.getText());
			// The raw text, for example "8080", is stored and written only after the range check
			// passes. A failed write shows the same message.
			AppConfig.setProperty("WebPort",txtPort.getText());
			AppConfig.writeConfig();
		}
		catch(Exception ex){
			Workspace.ShowErrorDialog(getParent(),
			"Please enter a Numeric Connection Interval Time", null);
			txtPort.requestFocus();			
			return;						
		}
		
		// Close dialog
		setVisible(false);

	}

}
