package obrito.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class PrintTest extends Fixture {

	/**
	 * PCL data holding the text "Hello from PCL", which the tests look for in the output.
	 */
	static final String PCL = "\033E\033&l0OHello from PCL\n\033*b3Wxyz\033E";

	/** The text that Ghostscript reads in a PostScript or PDF file */
	static String Text(File file) throws Exception {
		// Needs gs on the path. Its text goes to standard output and is read until that stream
		// closes.
		Process gs = new ProcessBuilder("gs", "-q", "-dNOPAUSE", "-dBATCH", "-sDEVICE=txtwrite", "-sOutputFile=-",
				file.getPath()).start();
		return new String(gs.getInputStream().readAllBytes());
	}

	/** A PDF holding the text, made by the PCL converter */
	static File Pdf(String text) throws Exception {
		File pcl = File.createTempFile("text", ".pcl");
		// The output path is the input path plus .pdf, e.g. text123.pcl.pdf.
		File pdf = new File(pcl.getPath() + ".pdf");
		FileUtils.writeStringToFile(pcl, text, "ISO-8859-1");
		// Waits so the PDF exists on return. pcl2pdfwr must be in the working folder.
		new ProcessBuilder("./pcl2pdfwr", pcl.getPath(), pdf.getPath()).start().waitFor();
		return pdf;
	}

	@Test
	public void RawPrintIsForcedOntoAPrinterNotAcceptingJobs() throws Exception {
		Connected();
		accepting = false;
		// The data holds SEP, so it travels as two fields. The expected output has them joined by
		// SEP again, with each \n turned into \r\n.
		Send("Print.Raw", "line one\nline" + SEP + "two");
		WaitFor("printed", () -> printed.toString(StandardCharsets.ISO_8859_1).equals("line one\r\nline" + SEP + "two"));
	}

	@Test
	public void PCLPrintSetsTheTextInPostScript() throws Exception {
		Listener listener = Connected();
		Send("Print.PCL", PCL);
		WaitDisplay(listener, "Print Job Complete.");
		assertTrue(printed.toString("ISO-8859-1").startsWith("%!PS"));
		File ps = File.createTempFile("printed", ".ps");
		FileUtils.writeByteArrayToFile(ps, printed.toByteArray());
		assertTrue(Text(ps).contains("Hello from PCL"));
	}

	@Test
	public void PrintPDFPrintsItsPagesAsPostScript() throws Exception {
		Listener listener = Connected();
		// The form feed starts a second page, so "one\fTwo" gives 2 pages.
		Send("Print.PDF", FileUtils.readFileToString(Pdf("one\fTwo"), "ISO-8859-1"));
		WaitDisplay(listener, "Print Job Complete.");
		assertTrue(printed.toString("ISO-8859-1").contains("%%Pages: 2"));
	}

	@Test
	public void PrintPDFFilePrintsOnTheListenersPrinter() throws Exception {
		// Printing a PDF file goes through the Pageable flavor, not the byte stream.
		ListenerFunctions.PrintPDFFile(Pdf("one\fTwo"), AddListener("Office", "bob"));
		assertEquals(2, pageable.getNumberOfPages());
	}

	@Test
	public void PCLPDFOpensThePdf() throws Exception {
		Connected();
		Send("PCL.PDF", PCL);
		WaitFor("opened", () -> FileText("opened.txt").contains(".pdf"));
		// opened.txt holds the PDF's path followed by a line end.
		assertTrue(Text(new File(FileText("opened.txt").trim())).contains("Hello from PCL"));
	}
}
