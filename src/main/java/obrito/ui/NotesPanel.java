package obrito.ui;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import shared.utils.ConvertUtils;

import obrito.main.Listener;
import obrito.main.ListenerFunctions;
import obrito.main.Note;
import obrito.main.ObriTo;
import obrito.main.Workspace;

/**
 * Displays Notes associated with space
 *
 */
public class 
NotesPanel 
extends JPanel
implements ActionListener {

	// Variables declaration
    private NoteTableModel model;
    /**
     * The button background holds the current note colour and is passed to the picker as its
     * starting value.
     */
    private JideButton colorButton;
    // End of variables declaration
	
	/**
	 * Create Notes objects
	 */
	 public 
	 NotesPanel() {	
		
		 JScrollPane table_panel = AddNotesTable();
		 ButtonPanel buttonPanel = new ButtonPanel(SwingConstants.LEFT);	        	 
		 buttonPanel.addButton(CreateColorButton());

		 setLayout(new BorderLayout());

		 add(table_panel, BorderLayout.CENTER);
		 add(buttonPanel,BorderLayout.SOUTH);

	 }

	 /**
	  * Add the Notes Table to a Scrols Pane
	  * and display table
	  * 
	  * @return JScrollPane - contains notes table
	  */
	 private JScrollPane
	 AddNotesTable(){
		 
		 model = new NoteTableModel();        	 
		 final SortableTable sortableTable = new SortableTable(model);
		 sortableTable.setAutoResizeMode(JideTable.AUTO_RESIZE_ALL_COLUMNS);
		 sortableTable.addMouseListener(new MouseAdapter() {
		 @Override
		 public void mouseClicked(MouseEvent me){
	
			 // This is a view index. It is -1 when nothing is selected, and a double click then
			 // does nothing.
			 int row = sortableTable.getSelectedRow();
			 
			 if (me.getClickCount() == 2 && row>-1) {
				 // Sorting can reorder the view, so the index is converted to the model index
				 // before the note is looked up.
				 ShowNote(sortableTable.convertRowIndexToModel(row));
			 }
		 }
		 });
		 sortableTable.setToolTipText("Double Click to Display the selected Note");
		 TableUtils.autoResizeAllColumns(sortableTable);
		 return new JScrollPane(sortableTable);
	 }

	 /**
	  * Create the Note color button and add
	  * the fill colour dialog
	  * 
	  * @return JideButton
	  */
	 private JideButton    	
	 CreateColorButton(){
		 colorButton = new JideButton();
		 colorButton.addActionListener(this);
		 colorButton.setActionCommand("Color");
		 colorButton.setText("Change Note Color");
		 return colorButton;
	 }

	 /**
	  * Button action events
	  * 
	  * Display the Color picker for change
	  * Note Color
	  */
	 public void 
	 actionPerformed(ActionEvent e) {

		 try{

			 Color c =  ListenerFunctions.ShowColorPanel(ObriTo.space,colorButton.getBackground());		 
			 // A null colour means the picker was cancelled, and then nothing changes.
			 if(c!=null){
				 colorButton.setBackground(c);
				 ObriTo.space.UpdateNoteColor(c);
			 }    		
		 }
		 catch(Exception ex){
			 Workspace.ShowErrorDialog(ObriTo.space,
			 "Unable to Set Note Color",ex);
		 } 
		 return;	
	 }

	 /**
	  * Initialize the Display fields
	  * 
	  * @param listener - listener object containing display data
	  */    
	 @SuppressWarnings("unchecked")
	 public void initializeComponents(Listener listener){
		 model.Populate(listener.GetNotes());
		 // The stored noteColor property sets the button's starting colour.
		 Color c = ConvertUtils.GetColor(listener.GetProperty("noteColor"));
		 colorButton.setBackground(c);
	 }


	 /**
	  * Display the Note in the selected table row
	  * 
	  * @param row - selected table row
	  */
	 private void
	 ShowNote(int row){
		 try{
			 Note note = model.GetNote(row);
			 ObriTo.space.ShowNote(null,note);
		 }
		 catch(Exception ex){
			 Workspace.ShowErrorDialog(ObriTo.space,
			 "Unable to Display Note",ex);
		 } 
	 }

}
