/*
 * Builds the panel that shows one note. An icon sits on the left. The note text is rendered as
 * HTML in the center, under a bold "Message from" header that shows the listener's Name. Unless
 * the note hides its options, an options button and a close button sit at the top right. Popup
 * items, the close button and a window-close link all go through actionPerformed. It first closes
 * the hosting Alert or ResizableDialog, then deletes or saves the note and requests a
 * "NoteRefresh" from the workspace. Other activated links open in the desktop browser.
 */
package obrito.ui;

import com.jidesoft.alert.Alert;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JidePopupMenu;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PaintPanel;
import com.jidesoft.swing.ResizableDialog;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.jdic.desktop.Desktop;

import shared.utils.ImageUtils;

import obrito.main.Listener;
import obrito.main.Note;
import obrito.main.ObriTo;
import obrito.main.Workspace;

/**
 * Notes Detail page.
 *
 */
public class NotePanel extends PaintPanel implements ActionListener,HyperlinkListener{

	private Listener listener;
	/**
	 * Container that CloseNote hides. Only Alert and ResizableDialog are acted on, and null skips
	 * closing.
	 */
	private Component parent;
	private Note note;
	private JidePopupMenu popup;

	public NotePanel(Note note,Listener listener,Component parent) {

		this.parent = parent;
		this.listener = listener;
		this.note = note;

		JPanel leftPanel = new JPanel(new BorderLayout(6, 6));
		JLabel icon = new JLabel(	ImageUtils.createScaledImage(
				ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Icons.NOTES), 48, 48));
		leftPanel.add(icon);

		// Must run before CreateRightPanel, because the option button's mouse handlers show this
		// popup.
		CreatePopupMenu();
		PaintPanel centerPanel = CreateCenterPanel();

		setLayout(new BorderLayout(6, 6));
		setBorder(BorderFactory.createEmptyBorder(6, 7, 7, 7));
		add(centerPanel, BorderLayout.CENTER);
		// With options hidden, the only way to close is a window-close link in the note text,
		// handled in hyperlinkUpdate.
		if(!note.HideOptions()){
			JPanel rightPanel = CreateRightPanel();
			JPanel topPanel = JideSwingUtilities.createTopPanel(rightPanel);
			add(topPanel, BorderLayout.AFTER_LINE_ENDS);
		}
		add(leftPanel, BorderLayout.BEFORE_LINE_BEGINS);

		// Change the opaque of all the panel since this is a custom component
		// which wants to override the background color.
		for (int i = 0; i < getComponentCount(); i++) {
			JideSwingUtilities.setOpaqueRecursively(getComponent(i), false);
		}

		// and let's set the opaque to true since this component need to use background color.
		setOpaque(true);
		// The gradient runs from the note color at the top to a darker shade at the preferred
		// height. That height is only known once all children are added.
		setBackgroundPaint(new GradientPaint(0.0F, 0.0F, note.GetColor(), 0.0F, getPreferredSize().height, note
				.GetColor().darker()));

	}

	private JPanel CreateRightPanel(){

		// set up the right top panel.
		JPanel panel = new JPanel(new GridLayout(1, 2, 0, 0));
		final JideButton optionButton = new JideButton(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Icons.NOTE_OPTIONS));
		panel.add(optionButton);
		optionButton.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				optionButton.requestFocusInWindow();
				optionButton.requestFocus();
				// Opens the menu at the click point, relative to the button. The release handler
				// does the same.
				popup.show(optionButton, e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
				optionButton.requestFocusInWindow();
				optionButton.requestFocus();
				popup.show(optionButton, e.getX(), e.getY());
			}

		});

		JideButton closeButton = new JideButton(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Icons.NOTE_CLOSE));
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(this);
		panel.add(closeButton);

		return panel;
	}

	private PaintPanel CreateCenterPanel(){

		JEditorPane edPane = new JEditorPane();
		edPane.setContentType("text/html");
		edPane.addHyperlinkListener(this);
		edPane.setOpaque(false);
		edPane.setEditable(false);

		// Convert the Note String into Multiple Lines
		String[] lines = note.GetNoteText().split(String.valueOf((char)252));
		// A table cell width of 280 pixels is used unless the first segment starts with a body
		// tag.
		String pixels = "width=\"280px\"";
		if(lines[0].trim().toLowerCase().startsWith("<body"))
			pixels = "";
		String noteText = "";
		// Plain text is wrapped in a table after a leading break, with a break after each segment.
		// For example, segments "Hi" and "Bye" become "Hi<br/>Bye<br/>" inside the cell. Text that
		// starts with an html tag is joined with no separator.
		if(!lines[0].trim().toLowerCase().startsWith("<html")){
			noteText = "<CENTER><TABLE border=\"0\" align=\"left\" ><FONT size=\"3\" face=\"Arial\""+
			"><TR><TD "+pixels+">";
			for(int i=0;i<lines.length;i++){
				noteText += lines[i] + "<br/>";
			}
			noteText += "</TD></TR></FONT></TABLE></CENTER>";
			noteText = "<br/>" +noteText;
		}
		else{
			for(int i=0;i<lines.length;i++){
				noteText += lines[i] ;
			}
		}

		edPane.setText(noteText);

		JPanel message = new JPanel(new BorderLayout());
		// In the StyledLabelBuilder markup, the braces mark "Message from:" as bold, and the
		// backslash escapes the colon.
		message.add(StyledLabelBuilder.createStyledLabel( "{Message from\\::b} "+listener.GetProperty("Name") ), BorderLayout.NORTH);
		message.add(edPane, BorderLayout.CENTER);
		message.getBounds();

		PaintPanel panel = new PaintPanel(new BorderLayout(6, 6));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 7, 7, 7));
		panel.add(message, BorderLayout.CENTER);

		// Set focus on the edpane - to pick up link clicks
		edPane.requestFocus();
		return panel;
	}

	private void CreatePopupMenu(){
		popup = new JidePopupMenu(); 
		// Saved notes offer only Delete and unread notes only Save. Any other status leaves the
		// popup empty.
		if(note.GetStatus() == Note.Status.Saved){
			JMenuItem item = new JMenuItem("Delete...");
			item.setActionCommand("Delete");
			item.addActionListener(this);
			popup.add(item);
		}
		if(note.GetStatus() == Note.Status.UnRead){
			JMenuItem item = new JMenuItem("Save...");
			item.setActionCommand("Save");
			item.addActionListener(this);
			popup.add(item);
		}
	}

	private void CloseNote(){

		// Check to see that we have a Parent to close
		if(parent==null)
			return;

		// An Alert is hidden and, if it belongs to a group, removed from that group.
		if(parent instanceof Alert){
			Alert alert = (Alert)parent;
			alert.hidePopup();
			if(alert.getAlertGroup()!=null)
				alert.getAlertGroup().remove(alert);
		}
		if(parent instanceof ResizableDialog){
			ResizableDialog dialog = (ResizableDialog)parent;
			dialog.setVisible(false);
			dialog.dispose();
		}
	}

	private void DeleteNote(){
		listener.DeleteNote(note);
		ObriTo.space.PerformServerOperation("NoteRefresh");
	}

	private void SaveNote(){
		ObriTo.LogData("Saving Note Main");
		note.Save();
		ObriTo.space.PerformServerOperation("NoteRefresh");
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		ObriTo.LogData("Note Action "+e.getActionCommand());

		if(e.getActionCommand().equals("Delete")){
			// The window is closed before the note is deleted or saved.
			CloseNote();
			DeleteNote();
			return;
		}

		if(e.getActionCommand().equals("Save")){
			CloseNote();
			SaveNote();
			return;
		}

		if(e.getActionCommand().equals("Close")){
			CloseNote();
			// Closing an unread note without saving it deletes the note.
			if(note.GetStatus() == Note.Status.UnRead)
				DeleteNote();
			return;
		}
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			try{
				// This prefix is matched case-insensitively and is never sent to the browser. It
				// closes the note only when options are hidden; otherwise the link does nothing.
				if(e.getDescription().toLowerCase().startsWith("javascript:window.close()")){
					if(note.HideOptions()){
						this.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "Close"));
					}
					return;
				}
				Desktop.browse(e.getURL());
			}
			catch(Exception exc){
				Workspace.ShowErrorDialog(null,
				"Unable to open Hyperlink", exc);
			}
		}

	}

}
