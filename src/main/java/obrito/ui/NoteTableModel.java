package obrito.ui;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.DateConverter;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Vector;

import obrito.main.Note;

/** 
 * Model to hold all the Notes 
 * records
 *
 */
public class 
NoteTableModel 
extends DefaultContextSensitiveTableModel {

	/**
	 * Holds the Note for each row, at the same index as the superclass row data. Every add and
	 * remove must update both lists together.
	 */
	private  Vector<Note> rows = new Vector<Note>();
	
	@SuppressWarnings("unused")
	private void 
	buildBlankRows(int rowCount) {
		for (int r = 0; r < rowCount; r++) {
			addRow(buildBlankRow());
		}
	}
	
	public Object[] 
	buildBlankRow() {
		return null;
	}
	
	public Note
	GetNote(int row){
		return rows.elementAt(row);	
	}
	
	@Override
	public int 
	getColumnCount() {
		// Column 0 is the date and column 1 is the subject.
		return 2;
	}

	@Override
	public int 
	getRowCount() {
		return super.getRowCount();
	}

	@Override
	public boolean 
	isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class 
	getCellClassAt(int row, int column) {
		switch (column) {
		case 0:
			return(Date.class);
		case 1:
			return(String.class);
		
		}
		return(String.class);
	}

	@Override
	public ConverterContext 
	getConverterContextAt(int row, int column) {
		if (column == 0) {
			// Date cells are converted for display as date plus time.
			return DateConverter.DATETIME_CONTEXT;
		}
		return null;
	}

	@Override
	public EditorContext 
	getEditorContextAt(int row, int column) {
		return null;
	}

	@Override
	public Object 
	getValueAt(int rowIndex, int columnIndex) {
		
		// Displayed values come from the Note in this list, not from the superclass row array.
		Note note = rows.get(rowIndex);
		
		switch(columnIndex){
		case 0:
			return note.GetDateTime();
		case 1:
			return note.GetTitle();
		}
		return "";

	}



	/**
	 * Get the Column names for the table
	 */
	public String
	getColumnName(int column){
	
		switch(column){
		case 0:
			return "Date";
		case 1:
			return "Subject";
		default:
			return "";	
		}

	}

	/**
	 * Delete a specific row from the table
	 */
	public void
	deleteRow(int rowIndex){
		
		// Removes from both lists so the indexes stay aligned.
		rows.remove(rowIndex);
		super.removeRow(rowIndex);
		
	}
	


	/**
	 * Take in a list of Notes and Populate 
	 * the tabel model with the details
	 *
	 * @param notes List of Note records
	 */
	public void
	Populate(ArrayList<Note> notes){
		
		// Clear up the current table
		Clear();
		
		// Now Populate the records in.
		Note note;
		for(int i=0;i<notes.size();i++){
			note = notes.get(i);
			rows.add(note);
			// The superclass row is added mainly so that getRowCount, which reads the superclass,
			// stays correct.
			super.addRow(note.GetData());
		}
		
		// Refresh the table model
		fireTableDataChanged();
		
	}

	/**
	 * Default method to clear all records in Table.
	 */
	public void 
	Clear(){
		// Removes rows from the front until the superclass count reaches zero.
		while(getRowCount()>0){
			deleteRow(0);
		}	
	}
}
