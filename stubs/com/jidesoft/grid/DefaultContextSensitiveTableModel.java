// Stand-in for JIDE's commercial DefaultContextSensitiveTableModel: a DefaultTableModel with a class and contexts per cell.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import javax.swing.table.DefaultTableModel;

public class DefaultContextSensitiveTableModel extends DefaultTableModel {
	public Class<?> getCellClassAt(int row, int column) {
		return getColumnClass(column);
	}

	public ConverterContext getConverterContextAt(int row, int column) {
		return null;
	}

	public EditorContext getEditorContextAt(int row, int column) {
		return null;
	}
}
