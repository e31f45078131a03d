// Stand-in for JIDE's commercial Lm (licence check): refuses every key.
package com.jidesoft.utils;

public class Lm {
	public static void verifyLicense(String company, String project, String key) {
		throw new RuntimeException("The JIDE licence key is not valid");
	}
}
