// Stand-in for JIDE's commercial TableUtils: sizes each column to its widest cell.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableUtils {
	/** each column as wide as its widest cell, header included */
	public static void autoResizeAllColumns(JTable table) {
		for (int c = 0; c < table.getColumnCount(); c++) {
			TableColumn col = table.getColumnModel().getColumn(c);
			TableCellRenderer h = col.getHeaderRenderer();
			if (h == null && table.getTableHeader() != null)
				h = table.getTableHeader().getDefaultRenderer();
			int w = 0;
			if (h != null)
				w = h.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, -1, c).getPreferredSize().width;
			for (int r = 0; r < table.getRowCount(); r++) {
				Component cell = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
				w = Math.max(w, cell.getPreferredSize().width);
			}
			col.setPreferredWidth(w + table.getIntercellSpacing().width);
		}
	}
}
