// Stand-in for JIDE's commercial SortableTable: a JideTable whose rows a click on a column header sorts.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class SortableTable extends JideTable {
	public SortableTable(TableModel model) {
		super(model);
		setAutoCreateRowSorter(true);
	}
}
