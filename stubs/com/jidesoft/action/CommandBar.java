// Stand-in for JIDE's commercial CommandBar: a JToolBar that keeps its docking layout hints and opens
// the menus it holds when they are clicked.
package com.jidesoft.action;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JToolBar;

public class CommandBar extends JToolBar {
	private int initSide, initMode, initIndex, initSubindex;
	private boolean stretch;

	public CommandBar(String name) {
		super(name);
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		if (comp instanceof JMenu) {
			final JMenu menu = (JMenu) comp;
			menu.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					menu.getPopupMenu().show(CommandBar.this, menu.getX(), menu.getY() + menu.getHeight());
				}
			});
		}
	}

	public void setInitSide(int side) {
		initSide = side;
	}

	public void setInitMode(int mode) {
		initMode = mode;
	}

	public void setInitIndex(int index) {
		initIndex = index;
	}

	public void setInitSubindex(int subindex) {
		initSubindex = subindex;
	}

	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}
}
