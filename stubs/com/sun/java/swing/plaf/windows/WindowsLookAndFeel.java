// Stand-in for the Windows look and feel, which a JDK on Linux lacks: jide-oss's StyledLabel asks
// whether it is in use before painting, so the class must load; it is never the look and feel here.
package com.sun.java.swing.plaf.windows;

public class WindowsLookAndFeel {
	public static boolean isMnemonicHidden() {
		return false;
	}
}
