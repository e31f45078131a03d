// Stand-in for JIDE's commercial JideTable: a JTable that shows a context-sensitive model's cells through their converters.
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class JideTable extends JTable {
	public JideTable(TableModel model) {
		super(model);
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean foc, int r, int c) {
				if (v != null && t.getModel() instanceof DefaultContextSensitiveTableModel) {
					DefaultContextSensitiveTableModel m = (DefaultContextSensitiveTableModel) t.getModel();
					int mr = t.convertRowIndexToModel(r), mc = t.convertColumnIndexToModel(c);
					v = ObjectConverterManager.toString(v, m.getCellClassAt(mr, mc), m.getConverterContextAt(mr, mc));
				}
				return super.getTableCellRendererComponent(t, v, sel, foc, r, c);
			}
		});
	}
}
