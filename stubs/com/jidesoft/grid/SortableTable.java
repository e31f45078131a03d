// Stand-in for JIDE's commercial SortableTable: a JideTable (rows stay in model order).
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class SortableTable extends JideTable {
	public SortableTable(TableModel model) {
		super(model);
	}
}
