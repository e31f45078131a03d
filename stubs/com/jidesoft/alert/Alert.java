// Stand-in for JIDE's commercial Alert: a JidePopup that may belong to an AlertGroup.
package com.jidesoft.alert;

import com.jidesoft.popup.JidePopup;

public class Alert extends JidePopup {
	private AlertGroup alertGroup;

	public AlertGroup getAlertGroup() {
		return alertGroup;
	}
}
