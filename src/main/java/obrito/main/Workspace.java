package obrito.main;

import com.jidesoft.alert.Alert;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.ResizableDialog;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import obrito.ui.NotePanel;
import obrito.ui.NotesPanel;
import obrito.ui.ObriToIconsFactory;
import obrito.ui.ServerDialog;
import obrito.ui.SplashPanel;
import obrito.ui.Toolbar;

/**
 * The main window: the toolbar, one tab per server with its status lines
 * and saved notes, and the tray icon.
 */
public class Workspace extends JFrame implements ChangeListener {

	private Toolbar toolbar = new Toolbar();
	private JTabbedPane tabs = new JTabbedPane();
	private SplashPanel splash = new SplashPanel();
	private Hashtable<String, NotesPanel> notesPanels = new Hashtable<String, NotesPanel>();

	public static void SetJIDELAF() throws Exception {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		LookAndFeelFactory.installJideExtension();
	}

	/**
	 * Shows a modal error message; an exception adds its message and goes to the error log
	 */
	public static void ShowErrorDialog(Component parent, String message, Exception exc) {
		if (exc != null) {
			message += "\n" + exc.getMessage();
			ObriTo.LogErrData(message, exc);
		}
		JOptionPane.showMessageDialog(parent, message, ObriTo.productName, JOptionPane.ERROR_MESSAGE,
				ObriToIconsFactory.getSystemIcon(JOptionPane.ERROR_MESSAGE));
	}

	public Workspace() {
		super(ObriTo.productName);
		setIconImage(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Icons.LOGO).getImage());
		// Closing only hides the window; the Exit command ends the program.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		// Tabs are in name order because the Hashtable keeps none.
		ArrayList<String> names = new ArrayList<String>(AppConfig.listeners.keySet());
		Collections.sort(names);
		for (String name : names)
			AddTab(AppConfig.listeners.get(name));
		tabs.addChangeListener(this);
		ShowServers();
		setSize(640, 480);
		setLocationRelativeTo(null);
		StartListeners(true);
	}

	/**
	 * Adds the tray icon, where the desktop has a tray, and shows the window
	 */
	public void CreateTray() {
		if (SystemTray.isSupported()) {
			TrayIcon trayIcon = new TrayIcon(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Icons.LOGO)
					.getImage(), ObriTo.productName, toolbar.GetPopupMenu());
			trayIcon.setImageAutoSize(true);
			// Activating the tray icon gives the toolbar the Maximize command.
			trayIcon.setActionCommand("Maximize");
			trayIcon.addActionListener(toolbar);
			try {
				SystemTray.getSystemTray().add(trayIcon);
			} catch (AWTException exc) {
				ObriTo.LogErrData("Unable to add the tray icon", exc);
			}
		}
		setVisible(true);
	}

	private Icon GetIcon(Listener listener) {
		return ObriToIconsFactory.getImageIcon(listener.IsConnected() ? ObriToIconsFactory.Icons.SERVER
				: ObriToIconsFactory.Icons.STOPPED);
	}

	private void AddTab(Listener listener) {
		NotesPanel notesPanel = new NotesPanel();
		notesPanel.initializeComponents(listener);
		// Panels, listeners and tab titles all use the server name as their key, so names must
		// stay unique.
		notesPanels.put(listener.GetProperty("Name"), notesPanel);
		JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(listener.GetDisplay()),
				notesPanel);
		// The status lines and notes share extra space equally.
		pane.setResizeWeight(0.5);
		tabs.addTab(listener.GetProperty("Name"), GetIcon(listener), pane);
	}

	/**
	 * The tabs, or the splash panel while no server is defined
	 */
	private void ShowServers() {
		// Both are removed before one is added, so CENTER always holds exactly one of them.
		getContentPane().remove(tabs);
		getContentPane().remove(splash);
		getContentPane().add((tabs.getTabCount() > 0) ? tabs : splash, BorderLayout.CENTER);
		getContentPane().validate();
		repaint();
		// A null event refreshes Modify and Delete for the current selection.
		stateChanged(null);
		toolbar.UpdateControlButtons();
	}

	private Listener GetSelected() {
		int index = tabs.getSelectedIndex();
		// The tab title is the listener's key in AppConfig.listeners.
		return (index == -1) ? null : AppConfig.listeners.get(tabs.getTitleAt(index));
	}

	/**
	 * Modify and Delete act on the selected server
	 */
	public void stateChanged(ChangeEvent e) {
		Hashtable<String, Boolean> buttonList = new Hashtable<String, Boolean>();
		buttonList.put("modify", GetSelected() != null);
		buttonList.put("remove", GetSelected() != null);
		toolbar.UpdateBar(buttonList);
	}

	/**
	 * Called on the event thread when a listener starts or stops
	 */
	public void UpdateListener(Listener listener) {
		// A server already deleted finds no tab and only refreshes the buttons.
		int index = tabs.indexOfTab(listener.GetProperty("Name"));
		if (index != -1)
			tabs.setIconAt(index, GetIcon(listener));
		toolbar.UpdateControlButtons();
	}

	/**
	 * Starts only listeners not connected and stops only connected ones.
	 */
	private void StartListeners(boolean start) {
		for (Listener listener : AppConfig.listeners.values()) {
			if (start && !listener.IsConnected())
				listener.Start();
			if (!start && listener.IsConnected())
				listener.Stop();
		}
	}

	public void PerformBarOperation(String command) throws Exception {
		Listener selected = GetSelected();
		if (command.equals("Maximize")) {
			setVisible(true);
			setExtendedState(NORMAL);
			toFront();
		} else if (command.equals("AddServer")) {
			ServerDialog dialog = new ServerDialog(this);
			dialog.setVisible(true);
			dialog.dispose();
			// savedData is false on Cancel, which changes nothing.
			if (dialog.savedData) {
				Listener listener = new Listener(dialog.GetName(), dialog.GetHost(), dialog.GetUser(),
						dialog.GetPassword());
				AppConfig.listeners.put(dialog.GetName(), listener);
				AppConfig.writeConfig();
				AddTab(listener);
				// The new tab is last, so this selects it.
				tabs.setSelectedIndex(tabs.getTabCount() - 1);
				ShowServers();
			}
		} else if (command.equals("ModifyServer")) {
			ServerDialog dialog = new ServerDialog(this, selected);
			dialog.setVisible(true);
			dialog.dispose();
			if (dialog.savedData) {
				// Only the login and password change; the name stays the key and tab title.
				selected.SetProperty("Login", dialog.GetUser());
				selected.SetProperty("Password", dialog.GetPassword());
				AppConfig.writeConfig();
			}
		} else if (command.equals("DeleteServer")) {
			String name = selected.GetProperty("Name");
			if (JOptionPane.showConfirmDialog(this, "Delete the Server " + name + "?", ObriTo.productName,
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// Clearing and writing the notes deletes the server's notes file.
				selected.Stop();
				selected.GetNotes().clear();
				selected.WriteNotes();
				AppConfig.listeners.remove(name);
				AppConfig.writeConfig();
				notesPanels.remove(name);
				tabs.removeTabAt(tabs.indexOfTab(name));
				ShowServers();
			}
		} else if (command.equals("Start")) {
			StartListeners(true);
		} else if (command.equals("Stop")) {
			StartListeners(false);
		} else if (command.equals("Exit")) {
			StartListeners(false);
			// The start-up lock is released before the JVM exits.
			ObriTo.ReleaseStartupLock();
			System.exit(0);
		} else
			throw new Exception("Unknown Command " + command);
	}

	public void PerformServerOperation(String command) {
		if (command.equals("NoteRefresh"))
			for (Listener listener : AppConfig.listeners.values())
				notesPanels.get(listener.GetProperty("Name")).initializeComponents(listener);
	}

	/**
	 * The selected server's notes take the colour
	 */
	public void UpdateNoteColor(Color color) {
		// Stored as "r,g,b", the form ConvertUtils.GetColor reads. Needs a selected tab.
		GetSelected().SetProperty("noteColor", color.getRed() + "," + color.getGreen() + "," + color.getBlue());
		AppConfig.writeConfig();
	}

	/**
	 * An unread note pops up in the lower right corner of the screen, a saved one opens in a dialog
	 */
	public void ShowNote(Component parent, Note note) {
		if (note.GetStatus() == Note.Status.UnRead) {
			Alert alert = new Alert();
			alert.getContentPane().setLayout(new BorderLayout());
			alert.getContentPane().add(new NotePanel(note, note.GetListener(), alert));
			alert.setTransient(false);
			alert.setResizable(true);
			alert.setMovable(true);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension size = alert.getPreferredSize();
			// Placed 10 px from the right edge and 40 px from the bottom. On a 1920x1080 screen, a
			// 300x200 alert goes to (1610, 840).
			alert.showPopup(screen.width - size.width - 10, screen.height - size.height - 40);
		} else {
			// Not modal, so several saved notes can be open at once.
			ResizableDialog dialog = new ResizableDialog(this, note.GetTitle(), false);
			dialog.getContentPane().add(new NotePanel(note, note.GetListener(), dialog));
			dialog.pack();
			dialog.setLocationRelativeTo(parent);
			dialog.setVisible(true);
		}
	}
}
