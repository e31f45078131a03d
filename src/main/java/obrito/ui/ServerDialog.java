package obrito.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import obrito.main.AppConfig;
import obrito.main.Listener;
import obrito.main.Workspace;

/**
 * Modal dialog that adds or modifies a server login. Once the dialog is hidden, the caller checks
 * savedData before using the getters.
 */
public class 
ServerDialog
extends JDialog
{

	private JPanel dlgMainPanel, dlgButtonPanel;
	private JButton butOK;

	private JTextField txtName,txtHost,txtUser;
	private JPasswordField txtPass;

	/**
	 * Null while adding. While modifying it holds the edited record's name, which is left out of
	 * the login-in-use check.
	 */
	private String excludeName;

	/**
	 * Set to true only when ValidateData passes. It stays false after Cancel.
	 */
	public boolean savedData;

	/**
	 * Add Server dialog
	 * 
	 * @param frame - Main ObriTo Frame
	 */
	public ServerDialog(JFrame frame) {
		super(frame,"Add Server",true);
				
		// Build the Dialog and Add Buttons
		excludeName = null;
		
		BuildButtonPanel();

		// Build the dialog 
		BuildMainPanel();
			
		Initialize();
	}

	/**
	 * Used to Modify Existing Login Details
	 * 
	 * @param frame - Main ObriTo Frame
	 * @param listenerObject 
	 */
	public 
	ServerDialog(JFrame frame,Listener listenerObject) {
		// When modifying, the name and host cannot be edited and only the user and password can
		// change.
		super(frame,"Modify Server",true);
		
		// Build the Dialog and Add Buttons
		BuildButtonPanel();

		// Build the dialog 
		BuildMainPanel();
		
		// Now populate with existing data
		txtName.setText(listenerObject.GetProperty("Name"));		
		txtUser.setText(listenerObject.GetProperty("Login"));		
		txtPass.setText(listenerObject.GetProperty("Password"));		
		txtHost.setText(listenerObject.GetProperty("Host"));
		txtName.setEnabled(false);
		txtHost.setEnabled(false);
		excludeName = txtName.getText();
		
		// Finish Init Dialog
		Initialize();

	}
	
	/**
	 * Must run after both panels are built. It packs before centring so the final size is used.
	 */
	private void 
	Initialize(){
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(dlgMainPanel, BorderLayout.CENTER);
		getContentPane().add(dlgButtonPanel, BorderLayout.SOUTH);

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
		getRootPane().setDefaultButton(butOK);

		JButton but = new JButton("Cancel");
		but.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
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
		// Four label and field rows, in the order host, name, user, password.
		dlgMainPanel.setLayout(new GridLayout(4, 2));
		dlgMainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		// Server Host display field
		lbl = new JLabel("Server Host", javax.swing.SwingConstants.RIGHT);
		dlgMainPanel.add(lbl);
		txtHost = new JTextField(20);
		txtHost.setFont( new Font(txtHost.getFont().getFontName(), Font.BOLD,txtHost.getFont().getSize() ));
		txtHost.setToolTipText("Enter the Server IP Address/DNS Entry");
		txtHost.setName("txtHost");
		dlgMainPanel.add(txtHost);		

		// Server Name display field
		lbl = new JLabel("Server Name:", javax.swing.SwingConstants.RIGHT);
		dlgMainPanel.add(lbl);
		txtName = new JTextField(20);
		txtName.setFont( new Font(txtName.getFont().getFontName(), Font.BOLD,txtName.getFont().getSize() ));
		txtName.setToolTipText("Enter the Server Name you would like to Use for This Server");
		txtName.setName("txtName");
		dlgMainPanel.add(txtName);		

		// Get User Name
		lbl = new JLabel("User:", javax.swing.SwingConstants.RIGHT);
		dlgMainPanel.add(lbl);
		txtUser = new JTextField(10);
		txtUser.setFont( new Font(txtUser.getFont().getFontName(), Font.BOLD,txtUser.getFont().getSize() ));
		txtUser.setToolTipText("Enter the user name for the connection");
		txtUser.setName("txtUser");
		dlgMainPanel.add(txtUser);

		// Get Password
        lbl = new JLabel("Password:", javax.swing.SwingConstants.RIGHT);
		dlgMainPanel.add(lbl);
		txtPass = new JPasswordField(10);
		txtPass.setFont( new Font(txtPass.getFont().getFontName(), Font.BOLD,txtName.getFont().getSize() ));
		txtPass.setToolTipText("Enter the password for the connection");
		txtPass.setName("txtPass");
		dlgMainPanel.add(txtPass);

	}
	
	public String 
	GetHost(){
		return txtHost.getText();
	}
	
	public String 
	GetUser(){
		return txtUser.getText();
	}
	
	public String 
	GetPassword(){
		// The password is copied out of the field's char array into a String.
		return String.valueOf(txtPass.getPassword());
	}
	
	public String 
	GetName(){
		return txtName.getText();
	}
	
	/**
	 * Validate all user data input. This
	 * method is called whenever the OK 
	 * button is pressed.
	 */
	public void 
	ValidateData(){

		// Get values from dialog
		if (txtName.getText().equalsIgnoreCase("")){
			Workspace.ShowErrorDialog(getParent(),
			"Please enter a Server Name", null);
			txtName.requestFocus();			
			return;
		}
		
		boolean used = false;
		// Check Name only if new record
		if(excludeName == null){
			used = AppConfig.IsNameUsed(GetName());
			if(used){
				Workspace.ShowErrorDialog(null,
				"The Server name is Use, Please try another name", null);
				txtName.requestFocus();
				return;
			}
		}
		
		// Validate User name field
		if (txtUser.getText().equalsIgnoreCase("")){
			Workspace.ShowErrorDialog(getParent(),
			"Please capture the User Name", null);
			txtUser.requestFocus();			
			return;
		}
		
		// Validate Host field
		if (txtHost.getText().equalsIgnoreCase("")){
			Workspace.ShowErrorDialog(getParent(),
			"Please capture the Server IP", null);
			txtHost.requestFocus();			
			return;
		}
		
		// The host and user pair must be unused in both modes. When modifying, the edited record
		// itself is excluded.
		used = AppConfig.IsLoginUsed(GetHost(), GetUser(), excludeName);
		if(used){
			Workspace.ShowErrorDialog(getParent(),
			"Login is Use - Please use Another", null);
			txtUser.requestFocus();			
			return;
		}
		
		// The flag is set before hiding, so the caller sees it once the modal call returns.
		savedData = true;		
		// Close dialog
		setVisible(false);

	}
}
