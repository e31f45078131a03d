// Stand-in for Gnostice PDFOne's PdfException: a PDF could not be read or printed.
package com.gnostice.pdfone;

public class PdfException extends Exception {
	public PdfException(String message, Throwable cause) {
		super(message, cause);
	}
}
