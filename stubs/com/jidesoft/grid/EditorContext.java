// Stand-in for JIDE's commercial EditorContext: names the editor for a cell.
package com.jidesoft.grid;

public class EditorContext {
}
