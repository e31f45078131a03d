// Stand-in for Gnostice PDFOne's PdfPrinter: prints a PDF with PDFBox on the named javax.print service.
package com.gnostice.pdfone;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PageRanges;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

public class PdfPrinter {
	private PDDocument doc;
	private String printerName;
	/** kept as a hint only: each page prints at its own size */
	private int pageSize;

	public void loadDocument(File file) throws PdfException {
		try {
			doc = PDDocument.load(file);
		} catch (IOException e) {
			throw new PdfException("Unable to read " + file + ": " + e.getMessage(), e);
		}
	}

	public void setSelectedPrinterName(String name) {
		printerName = name;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	/** pages: "-" for all, else a range list such as "1-3,5" */
	public void print(String pages, int copies) throws PrinterException, PdfException {
		if (doc == null)
			throw new PdfException("No document loaded", null);
		PrintService service = null;
		for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null))
			if (ps.getName().equals(printerName))
				service = ps;
		if (service == null)
			throw new PdfException("Unknown printer: " + printerName, null);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(service);
		job.setPageable(new PDFPageable(doc));
		PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
		attrs.add(new Copies(copies));
		if (!"-".equals(pages))
			attrs.add(new PageRanges(pages));
		job.print(attrs);
	}

	public void closeDocument() throws IOException {
		if (doc != null)
			doc.close();
		doc = null;
	}
}
