package obrito.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jidesoft.combobox.ColorChooserPanel;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.swing.JideButton;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.security.Permission;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import obrito.ui.NotePanel;
import obrito.ui.ObriToIconsFactory;
import obrito.ui.Toolbar;

import org.junit.Test;

public class WorkspaceTest extends Fixture {

	/** The note showing in a popup or dialog */
	static NotePanel ShowingNote() {
		// Returns the first showing window that holds a NotePanel.
		for (Window window : Window.getWindows())
			if (window.isShowing() && (Find(window, NotePanel.class, null) != null))
				return Find(window, NotePanel.class, null);
		return null;
	}

	static NotePanel WaitNote() throws Exception {
		WaitFor("note", () -> ShowingNote() != null);
		return ShowingNote();
	}

	/** What the note's menu items and close button do */
	static void Act(NotePanel panel, String command) throws Exception {
		// Sends the command straight to the panel, as its menu items and close button would.
		OnEDT(() -> panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, command)));
	}

	static void ClickLink(NotePanel panel, String link) throws Exception {
		JEditorPane pane = Find(panel, JEditorPane.class, null);
		// Only http links carry a URL. Others, such as javascript:, come only as the description.
		URL url = link.startsWith("http") ? new URL(link) : null;
		OnEDT(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url, link)));
	}

	/** Fills in the server dialog and presses OK: the refusal, or "saved" */
	static String Submit(JDialog dialog, String name, String host, String user) throws Exception {
		OnEDT(() -> {
			Find(dialog, JTextField.class, "txtName").setText(name);
			Find(dialog, JTextField.class, "txtHost").setText(host);
			Find(dialog, JTextField.class, "txtUser").setText(user);
		});
		Click(dialog, "OK");
		// OK either closes the dialog or shows a message dialog above it. The message is answered
		// so the same dialog can be submitted again.
		WaitFor("answer", () -> !dialog.isShowing() || (Showing(ObriTo.productName) != null));
		return dialog.isShowing() ? Answer("OK") : "saved";
	}

	/** Chooses the item of the tray's popup menu */
	static void Tray(String label) throws Exception {
		// Listeners run later on the event thread, since a modal dialog they open would block.
		PopupMenu menu = Find(ObriTo.space, Toolbar.class, null).GetPopupMenu();
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getLabel().equals(label))
				for (ActionListener listener : item.getActionListeners())
					SwingUtilities.invokeLater(() -> listener.actionPerformed(new ActionEvent(item, 0, item.getActionCommand())));
		}
	}

	@Test
	public void StartEndsAtTheLicenceCheck() throws Exception {
		// main runs on its own thread because it stays in the modal licence message until that is
		// answered.
		Thread main = new Thread(() -> ObriTo.main(new String[0]));
		main.start();
		assertEquals("Unable to Load ObriTo\nThe JIDE licence key is not valid", Answer("OK"));
		main.join(10000);
		// Ending at the licence check leaves no window.
		assertNull(ObriTo.space);
	}

	@Test
	public void ServersAreAddedModifiedAndDeleted() throws Exception {
		AddListener("Office", "bob");
		StartWorkspace();
		Click(ObriTo.space, "AddServer");
		JDialog dialog = WaitDialog("Add Server");
		// Checks run in this order: empty name, name in use, user, host, then login in use on the
		// same host.
		assertEquals("Please enter a Server Name", Submit(dialog, "", "localhost", "ann"));
		assertEquals("The Server name is Use, Please try another name", Submit(dialog, "Office", "localhost", "ann"));
		assertEquals("Please capture the User Name", Submit(dialog, "Home", "localhost", ""));
		assertEquals("Please capture the Server IP", Submit(dialog, "Home", "", "ann"));
		// The host compares without case, so LOCALHOST with bob clashes with Office.
		assertEquals("Login is Use - Please use Another", Submit(dialog, "Home", "LOCALHOST", "bob"));
		assertEquals("saved", Submit(dialog, "Home", "localhost", "ann"));
		JTabbedPane tabs = Find(ObriTo.space, JTabbedPane.class, null);
		// The new server gets its own tab, and that tab is selected.
		WaitFor("tab", () -> (tabs.getTabCount() == 2) && tabs.getTitleAt(tabs.getSelectedIndex()).equals("Home"));
		assertTrue(FileText("ObriTo.xml").contains(">ann<"));

		Click(ObriTo.space, "ModifyServer");
		dialog = WaitDialog("Modify Server");
		// Modify also refuses a login used by another server.
		assertEquals("Login is Use - Please use Another", Submit(dialog, "Home", "localhost", "bob"));
		assertEquals("saved", Submit(dialog, "Home", "localhost", "eve"));
		WaitFor("modified", () -> FileText("ObriTo.xml").contains(">eve<"));

		Click(ObriTo.space, "DeleteServer");
		assertEquals("Delete the Server Home?", Answer("Yes"));
		// After confirmation the server's tab and its settings are removed.
		WaitFor("deleted", () -> (tabs.getTabCount() == 1) && !FileText("ObriTo.xml").contains("Home"));
	}

	@Test
	public void ListenersStartAndStopFromTheToolbar() throws Exception {
		Listener listener = Connected();
		Toolbar bar = Find(ObriTo.space, Toolbar.class, null);
		JTabbedPane tabs = Find(ObriTo.space, JTabbedPane.class, null);
		// Stop and Start are never enabled together.
		WaitFor("started", () -> Find(bar, JideButton.class, "Stop").isEnabled() && !Find(bar, JideButton.class, "Start").isEnabled());
		// assertSame relies on the factory giving back the same icon instance.
		assertSame(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Icons.SERVER), tabs.getIconAt(0));
		Click(bar, "Stop");
		WaitFor("stopped", () -> !Find(bar, JideButton.class, "Stop").isEnabled() && Find(bar, JideButton.class, "Start").isEnabled());
		assertFalse(listener.IsConnected());
		assertSame(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Icons.STOPPED), tabs.getIconAt(0));
		Click(bar, "Start");
		// A restart logs in again, so the server must accept and answer anew.
		Accept();
		Send("Login.OK");
		WaitFor("restarted", listener::IsConnected);
	}

	@Test
	public void NotesPopUpAndAreSavedReopenedAndDeleted() throws Exception {
		Listener listener = Connected();
		// Note fields are title, body and a flag. With flag 1 the note has no Close button.
		Send("Note", "Hello", "Line one" + (char) 252 + "<a href=\"http://example.org/n\">more</a>", "0");
		NotePanel note = WaitNote();
		assertTrue(Find(note, JEditorPane.class, null).getText().contains("Line one"));
		// An unset noteColor gives 255,255,204 as the gradient's first color.
		assertEquals(new Color(255, 255, 204), ((GradientPaint) note.getBackgroundPaint()).getColor1());
		ClickLink(note, "http://example.org/n");
		WaitFor("browsed", () -> FileText("opened.txt").contains("http://example.org/n"));

		Act(note, "Save");
		Send("Note", "Again", "Second", "0");
		Act(WaitNote(), "Save");
		SortableTable table = Find(ObriTo.space, SortableTable.class, null);
		WaitFor("listed", () -> (ShowingNote() == null) && (table.getRowCount() == 2));
		// A new Listener reads the saved notes back, in the order saved.
		assertEquals("Hello", new Listener("Office", "localhost", "bob", "pw").GetNotes().get(0).GetTitle());
		// sorted by subject, "Again" comes first
		OnEDT(() -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
				0, 0, table.getTableHeader().getHeaderRect(1).x + 5, 5, 1, false, MouseEvent.BUTTON1)));
		// After sorting, the rows are Again then Hello. Each double click opens row 0, and the
		// note is then deleted.
		for (String text : new String[] { "Second", "Line one" }) {
			OnEDT(() -> {
				table.setRowSelectionInterval(0, 0);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			});
			note = WaitNote();
			assertTrue(Find(note, JEditorPane.class, null).getText().contains(text));
			Act(note, "Delete");
			WaitFor("deleted", () -> ShowingNote() == null);
		}
		WaitFor("deleted", () -> table.getRowCount() == 0);
		// Deleting the last note removes the notes file.
		assertFalse(new File("Office.notes").exists());

		Send("Note", "Bye", "<a href=\"javascript:window.close()\">close</a>", "1");
		note = WaitNote();
		assertNull(Find(note, JideButton.class, "Close"));
		ClickLink(note, "javascript:window.close()");
		// The javascript:window.close() link closes the note.
		WaitFor("closed", () -> ShowingNote() == null);
		Send("Note", "Gone", "unread", "0");
		Act(WaitNote(), "Close");
		WaitFor("dropped", () -> ShowingNote() == null);
		// A note closed without Save is not kept.
		assertEquals(0, listener.GetNotes().size());
	}

	@Test
	public void NoteColorIsKeptForTheServer() throws Exception {
		Listener listener = AddListener("Office", "bob");
		StartWorkspace();
		Click(ObriTo.space, "Color");
		// A null key clicks the chooser's first button, which gives white.
		Click(Find(WaitDialog(ObriTo.productName), ColorChooserPanel.class, null), null);
		WaitFor("kept", () -> "255,255,255".equals(listener.GetProperty("noteColor"))
				&& FileText("ObriTo.xml").contains(">255,255,255<"));
	}

	@Test
	public void OptionsCheckTheWebPort() throws Exception {
		StartWorkspace();
		JMenu file = Find(ObriTo.space, JMenu.class, "File");
		// Opens the File menu as a mouse release would, then waits until it shows.
		OnEDT(() -> file.dispatchEvent(new MouseEvent(file, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, 1)));
		WaitFor("menu", file.getPopupMenu()::isShowing);
		Click(file, "Options");
		JDialog dialog = WaitDialog("Modify Options");
		JTextField port = Find(dialog, JTextField.class, "txtPort");
		OnEDT(() -> port.setText(""));
		Click(dialog, "OK");
		assertEquals("Please enter a Web Port", Answer("OK"));
		OnEDT(() -> port.setText("port"));
		Click(dialog, "OK");
		// A non-numeric port gives this message.
		assertEquals("Please enter a Numeric Connection Interval Time", Answer("OK"));
		OnEDT(() -> port.setText("2500"));
		Click(dialog, "OK");
		WaitFor("saved", () -> !dialog.isShowing() && FileText("ObriTo.xml").contains(">2500<"));
	}

	@Test
	public void ProxySettingsAreSavedAndCancelKeepsThem() throws Exception {
		StartWorkspace();
		Click(ObriTo.space, "Proxy");
		JDialog dialog = WaitDialog("Proxy Settings");
		OnEDT(() -> {
			Find(dialog, JTextField.class, "txtHost").setText("proxy.test");
			Find(dialog, JTextField.class, "txtPort").setText("3128");
			Find(dialog, JCheckBox.class, "chkUpdate").setSelected(false);
		});
		Click(dialog, "OK");
		// Proxy settings are saved as host~port~~. Unticking the box sets autoUpdate to false.
		WaitFor("saved", () -> FileText("ObriTo.xml").contains("proxy.test~3128~~"));
		assertEquals("false", AppConfig.getProperty("autoUpdate", null));
		Click(ObriTo.space, "Proxy");
		JDialog again = WaitDialog("Proxy Settings");
		OnEDT(() -> Find(again, JTextField.class, "txtHost").setText("other.test"));
		Click(again, "Cancel");
		WaitFor("cancelled", () -> !again.isShowing());
		// Cancel keeps the saved values.
		assertEquals("proxy.test~3128~~", AppConfig.GetProxyParms());
	}

	@Test
	public void NetworkInformationListsTheAddresses() throws Exception {
		StartWorkspace();
		Click(ObriTo.space, "Network");
		JList<?> list = Find(WaitDialog("Network Information"), JList.class, null);
		// Entry 1 is the host name, which follows the address.
		assertEquals(InetAddress.getLocalHost().getHostName(), list.getModel().getElementAt(1));
	}

	@Test
	public void GetSupportMailsAScreenDump() throws Exception {
		StartWorkspace();
		Click(ObriTo.space, "ScreenDump");
		// The dump is saved as Temp/scrnDump.png and offered in a mailto: link.
		WaitFor("mailed", () -> FileText("opened.txt").contains("scrnDump.png"));
		assertTrue(FileText("opened.txt").startsWith("mailto:support@vendor.example"));
		assertNotNull(ImageIO.read(new File("Temp/scrnDump.png")));
	}

	@Test
	public void TrayShowsTheWindowAndExitEndsTheProgram() throws Exception {
		Listener listener = Connected();
		// Closing the window hides it while the program keeps running in the tray.
		OnEDT(() -> ObriTo.space.dispatchEvent(new WindowEvent(ObriTo.space, WindowEvent.WINDOW_CLOSING)));
		assertFalse(ObriTo.space.isVisible());
		Tray("Show");
		WaitFor("shown", ObriTo.space::isVisible);
		// Allows everything but exit, which throws instead of ending the JVM. checkPermission is
		// overridden so removing the manager afterwards is allowed.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Tray("Exit");
			assertEquals("Unable to Perform Toolbar Command\nexit 0", Answer("OK"));
		} finally {
			System.setSecurityManager(null);
		}
		// Exit stopped the listener before trying to end the program.
		assertFalse(listener.IsConnected());
	}
}
