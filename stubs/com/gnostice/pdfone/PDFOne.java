// Stand-in for Gnostice PDFOne's activation (licence check): refuses every key.
package com.gnostice.pdfone;

public class PDFOne {
	public static void activate(String activationKey, String productKey) {
		throw new RuntimeException("The PDFOne licence key is not valid");
	}
}
