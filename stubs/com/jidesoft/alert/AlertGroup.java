// Stand-in for JIDE's commercial AlertGroup: removing an alert hides it.
package com.jidesoft.alert;

public class AlertGroup {
	public void remove(Alert alert) {
		alert.hidePopup();
	}
}
