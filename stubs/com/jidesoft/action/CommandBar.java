// Stand-in for JIDE's commercial CommandBar: a JToolBar that keeps its docking layout hints.
package com.jidesoft.action;

import javax.swing.JToolBar;

public class CommandBar extends JToolBar {
	private int initSide, initMode, initIndex, initSubindex;
	private boolean stretch;

	public CommandBar(String name) {
		super(name);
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
