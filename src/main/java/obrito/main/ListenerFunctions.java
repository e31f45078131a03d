package obrito.main;

import com.gnostice.pdfone.PdfException;
import com.gnostice.pdfone.PdfPrinter;
import com.jidesoft.combobox.ColorChooserPanel;
import com.jidesoft.dialog.JideOptionPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;
import javax.swing.JDialog;

import org.jdesktop.jdic.desktop.Desktop;

import shared.utils.FileUtils;
import shared.utils.ForcedAcceptPrintService;
import shared.utils.ZipUtils;

public class ListenerFunctions {
	private static String start = null;
	private static String end = "";
	

	/**
	 * Fills start and end on first use; start == null marks "not yet done". A command is then
	 * start + name + end, e.g. "pcl2pswr" runs as "./pcl2pswr.bat" on Windows and as "./pcl2pswr"
	 * elsewhere.
	 */
	private static void GetStartEnd() {
		if (start == null) {
			start = "./";
			if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
				end = ".bat";
			}
		}
		// else - this has already been called..
		// both are ready to use..
	}

	/**
	 * Printing runs on its own thread so the caller returns once the file is saved. Failures there
	 * are reported through UpdateDisplay and the error log, not thrown to the caller.
	 */
	private static synchronized void StartPrintThread(final File psFile, final Listener server) throws Exception{
		Thread printThread = new Thread(new Runnable() {
			public void run() {
				PrintFile(psFile, server);
			}
		});
		printThread.start();
	}
	
	private static synchronized void StartGDIPrintThread(final File psFile,
			final Listener server) throws Exception {
		Thread printThread = new Thread(new Runnable() {
			public void run() {
				// Only an os.name of exactly "Linux" (any case) sends the PostScript file through
				// the Java print service; every other system prints it with gsprint.
				if (System.getProperty("os.name").equalsIgnoreCase("Linux")) {
					PrintFile(psFile, server);
				} else {
					try {
						PerformGSPrint(psFile, server);
					} catch (Exception e) {
						ObriTo.LogErrData("Could not print Document", e);
						e.printStackTrace();
						server.UpdateDisplay("Could not print Document - " + e.getMessage());
					}
				}
			}
		});
		printThread.start();
	}
	
	private static synchronized void StartPDFPrintThread(final File pdfFile, final Listener server) throws Exception{
		Thread printThread = new Thread(new Runnable() {
			public void run() {
				PrintPDFFile(pdfFile, server);
			}
		});
		printThread.start();
	}
	
	public static synchronized void PrintPDFFile(File printFile, Listener server) {
		try {
			server.UpdateDisplay("Printing Data...");
			PdfPrinter pdfPrinter = new PdfPrinter();
			try {
				pdfPrinter.loadDocument(printFile);
				pdfPrinter.setSelectedPrinterName(server.GetPrintService().getName());

			
				pdfPrinter.setPageSize(2);
				server.UpdateDisplay("Sending to Printer...");
				pdfPrinter.print("-", 1);
			} catch (PdfException e) {
				ObriTo.LogErrData("Could not print Document - PDF Exception", e);
				e.printStackTrace();
				server.UpdateDisplay("Could not print Document - PDF Exception " + e.getMessage());
			} catch (PrinterException e) {
				ObriTo.LogErrData("Could not print Document - Print Exception", e);
				e.printStackTrace();
				server.UpdateDisplay("Could not print Document - Print Exception " + e.getMessage());
			} finally {
				// Closing in finally releases the document whether or not printing succeeded.
				pdfPrinter.closeDocument();
			}
			
		} catch (Exception e) {
			ObriTo.LogErrData("Could not print Document - Exception", e);
			e.printStackTrace();
			server.UpdateDisplay("Could not print Document - Exception " + e.getMessage());
		}
	}
	
	/**
	 * Static synchronized, so this shares the class lock with PrintPDFFile and the Start methods:
	 * one job is sent at a time, and a thread starter waits while a job is printing.
	 */
	public static synchronized void PrintFile(File printFile, final Listener server) {
		FileInputStream fis = null;
		try {
			server.UpdateDisplay("Print Data Received from Server, Processing...");

			PrintService ps = server.GetPrintService();
			// With no print service this only reports it and returns; nothing is thrown.
			if (ps == null) {
				server.UpdateDisplay("Unable to Print Document - No Print Service");
				return;
			}

			DocPrintJob job = ps.createPrintJob();
			PrintJobListener pjListener = new PrintJobAdapter() {
				public void printDataTransferCompleted(PrintJobEvent pje) {
					server.UpdateDisplay("Job Transferred to Printer...");
				}

				public void printJobCompleted(PrintJobEvent pje) {
					server.UpdateDisplay("Print Job Complete.");
				}

				public void printJobRequiresAttention(PrintJobEvent pje) {
					server.UpdateDisplay("Error Printing - The Printer Requires Attention - " + pje.toString());
				}

				public void printJobFailed(PrintJobEvent pje) {
					server.UpdateDisplay("Error Printing - Print Job Failed - " + pje.toString());
				}
			};
			job.addPrintJobListener(pjListener);

			fis = new FileInputStream(printFile);
			// AUTOSENSE leaves the print service to detect the data format from the bytes.
			DocFlavor docFlavor = DocFlavor.INPUT_STREAM.AUTOSENSE;

			PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
			DocAttributeSet das = new HashDocAttributeSet();
			Doc doc = new SimpleDoc(fis, docFlavor, das);
			boolean blTryForcedPrint = false;
			String PrintMessage = null;

			try {
				job.print(doc, pras);
			} catch (PrintException pe) {
				PrintMessage = pe.getMessage();
				// Only a refusal mentioning "accepting job" switches to the forced path. Every
				// other PrintException is rethrown, then logged and shown by the outer catch.
				if (PrintMessage.indexOf("accepting job") != -1)
					blTryForcedPrint = true;
				else
					throw pe;
			}

			// the printer is not accepting jobs, so keep forcing the job onto it
			if (blTryForcedPrint) {
				// Loops for as long as the failure text contains "accepting job". It pauses one
				// second between tries and builds a fresh job through ForcedAcceptPrintService
				// each time. Any other PrintException leaves through the outer catch.
				while (PrintMessage.indexOf("accepting job") != -1) {
					try {
						job = ps.createPrintJob();
						ForcedAcceptPrintService.setupPrintJob(job);
						job.print(doc, pras);
						break;
					} catch (PrintException e) {
						if (e.getMessage().indexOf("accepting job") != -1) {
							// well we will have to try again...
							Thread.sleep(1000);
							PrintMessage = e.getMessage();
						} else {
							// another exception to throw...
							throw e;
						}
					}
				}
			}
		} catch (Exception e) {
			ObriTo.LogErrData("Could not print Document", e);
			e.printStackTrace();
			server.UpdateDisplay("Could not print Document - " + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static void RawPrint(String data, Listener server) throws Exception {
		server.UpdateDisplay("Print Data Received from Server, Processing...");

		// Checked before the data is saved, so no temp file is written when there is no printer;
		// the exception goes to the caller.
		if (server.GetPrintService() == null)
			throw new Exception("Unable to Print Document - No Print Service");

		server.UpdateDisplay("Saving Print Data to File...");
		File printFile = SaveDataToFile(data, ".prt", true);
		StartPrintThread(printFile, server);
	}

	public static void PCLPrint(String data, Listener server,
			boolean GDI) throws Exception {
		server.UpdateDisplay("Print Data Received from Server, Processing...");

		if (server.GetPrintService() == null)
			throw new Exception("Unable to Print Document - No Print Service");

		server.UpdateDisplay("Saving PCL Data to File...");
		File pclFile = SaveDataToFile(data, ".pcl", true);
		server.UpdateDisplay("Converting PCL to Postscript...");
		GetStartEnd();
		// The converted file sits next to the input with the same base name, e.g. TMP123.pcl
		// becomes TMP123.ps in the same folder.
		String psFilePath = pclFile.getParent()
				+ System.getProperty("file.separator")
				+ FileUtils.GetFileNameNoExt(pclFile.getName()) + ".ps";
		RunProcess(start + "pcl2pswr" + end, pclFile.getPath(), psFilePath);
		File psFile = new File(psFilePath);
		// The output file's presence is the only success test for the converter.
		if (!psFile.exists())
			throw new Exception(
					"The file pcl2ps conversion has failed. Converted File not found");

		StartGDIPrintThread(psFile, server);
	}

	public static void PCLPDF(String data, Listener server) throws Exception {
		server.UpdateDisplay("PCL Data to PDF Data Received from Server, Processing...");

		server.UpdateDisplay("Saving PCL Data to File...");
		File pclFile = SaveDataToFile(data, ".pcl", true);

		File pdfFile = SavePCLDataToPDF(pclFile, server);

		server.UpdateDisplay("Opening PDF File...");

		// Opens the PDF with the desktop's associated application rather than printing it.
		Desktop.open(pdfFile);
	}

	public static void PrintPDF(String data, Listener server) throws Exception {
		server.UpdateDisplay("Print Data Received from Server, Processing...");

		if (server.GetPrintService() == null)
			throw new Exception("Unable to Print Document - No Print Service");

		server.UpdateDisplay("Saving PDF Data to File...");
		// PDF data is saved with its line endings untouched.
		File pdfFile = SaveDataToFile(data, ".pdf", false);		
		server.UpdateDisplay("Converting PDF to Postscript...");
		GetStartEnd();
		String psFilePath = pdfFile.getParent()
				+ System.getProperty("file.separator")
				+ FileUtils.GetFileNameNoExt(pdfFile.getName()) + ".ps";
		RunProcess(start + "pdf2pswr" + end, pdfFile.getPath(), psFilePath);
		File psFile = new File(psFilePath);
		if (!psFile.exists())
			throw new Exception(
					"The file pcl2ps conversion has failed. Converted File not found");

		StartGDIPrintThread(psFile, server);

	}

	public static String UnzipFile(String data, Listener server)
			throws Exception {
		server.UpdateDisplay("Zip Data Received, Unzipping...");
		File zipFile = SaveDataToFile(data, ".zip", false);
		String fileNameNoExt = FileUtils.GetFileNameNoExt(zipFile.getName());
		String zipPath = zipFile.getParent() + System.getProperty("file.separator");

		ZipUtils
				.UnzipFile(zipFile.getAbsolutePath(), zipPath,
						fileNameNoExt);
		// The extracted file is looked for beside the zip under the zip's base name, e.g.
		// TMP42.zip gives TMP42. It is also removed when the JVM exits.
		File file = new File(zipPath + fileNameNoExt);			
		file.deleteOnExit();
		
		return FileUtils.ReadFileData(file, 50, "ISO-8859-1");
	}

	public static void OpenPDF(String data, Listener server) throws Exception {
		server.UpdateDisplay("PDF Data Received from Server, Processing...");
		File pdfFile = SaveDataToFile(data, ".pdf", false);
		server.UpdateDisplay("Opening PDF File...");
		Desktop.open(pdfFile);

	}

	public static void OpenURL(String data, Listener server) throws Exception {
		server.UpdateDisplay("URL Recieved from server, processing...");
		if (!data.startsWith("http://") && !data.startsWith("https://"))
			data = "http://" + data;
		URL url = new URL(data);
		Desktop.browse(url);
	}

	private static File SaveDataToFile(String data, String ext,
			boolean ConvertLineEnds) throws Exception {
		// Created as TMP<number><ext> in the temp folder. Derived files reuse its base name.
		File dataFile = File.createTempFile("TMP", ext);

		if (ConvertLineEnds)
			data = data.replaceAll(String.valueOf('\n'), "\r\n");

		// ISO-8859-1 writes each char 0 to 255 as one byte, so byte values carried in the string
		// come out unchanged.
		org.apache.commons.io.FileUtils.writeStringToFile(dataFile, data, "ISO-8859-1");
		
		dataFile.deleteOnExit();
		return dataFile;
	}

	private static File SavePCLDataToPDF(File pclFile, Listener server)
			throws Exception {
		String pdfFilePath = pclFile.getParent()
				+ System.getProperty("file.separator")
				+ FileUtils.GetFileNameNoExt(pclFile.getName()) + ".pdf";
		server.UpdateDisplay("Converting PCL to PDF...");
		GetStartEnd();
		RunProcess(start + "pcl2pdfwr" + end, pclFile.getPath(), pdfFilePath);
		File pdfFile = new File(pdfFilePath);
		if (!pdfFile.exists())
			throw new Exception(
					"The file pcl2pdf conversion has failed. Converted File not found");
		return pdfFile;
	}

	private static void RunProcessNoWaiting(String cmdString) throws Exception {
		// starts the process without waiting for it or reading its output
		Runtime rt = Runtime.getRuntime();
		rt.exec(cmdString);
	}
	
	/**
	 * Arguments go in as an array, so a printer name with spaces stays one argument. After a 200
	 * ms pause stderr is read to its end, then stdout, and both are logged. The call returns once
	 * the process exits; the exit code is not checked.
	 */
	private static void RunProcess(String... cmd) throws Exception {
		Runtime rt = Runtime.getRuntime();
		ObriTo.LogData("command=" + String.join(" ", cmd));
		Process proc = rt.exec(cmd);
		Thread.sleep(200);

		InputStream stderr = proc.getErrorStream();
		InputStreamReader isr = new InputStreamReader(stderr);
		BufferedReader br = new BufferedReader(isr);
		InputStream stdin = proc.getInputStream();
		InputStreamReader isin = new InputStreamReader(stdin);
		BufferedReader brin = new BufferedReader(isin);

		String s = null;
		String errString = "";
		while ((s = br.readLine()) != null) {
			errString += "\n" + s;
		}
		br.close();

		ObriTo.LogData("Error output\n" + errString);

		String inputString = "";
		s = null;
		while ((s = brin.readLine()) != null) {
			inputString += "\n" + s;
		}
		brin.close();
		ObriTo.LogData("output\n" + inputString);

		proc.waitFor();
	}

	/**
	 * Reads the current default's name first and returns it so the caller can restore it after
	 * printing.
	 */
	private static String SetDefaultPrinter(String printerName) throws Exception {
		PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
		String defaultPrinter = defaultService.getName();

		// overwrite printer to printername
		RunProcess("RUNDLL32.EXE", "PRINTUI.DLL,", "PrintUIEntry", "/y", "/n", printerName);
		return defaultPrinter;
	}

	private static void PerformGSPrint(File psFile, Listener server)
			throws Exception {
		String defaultPrinter = null;
		server.UpdateDisplay("GDI Print Request...");

		try {
			String printerName = server.GetPrintService().getName();

			// The default printer is switched only for names longer than 8 characters. Shorter
			// names go to gsprint directly, and nothing needs restoring.
			if (printerName.length() > 8) {
				defaultPrinter = SetDefaultPrinter(printerName);
			}
			server.UpdateDisplay("Converting to GDI, and printing...");

			GetStartEnd();

			// wait for gsprint, as the default printer is restored after it
			RunProcess(start + "gsprint.exe", "-color", "-printer", printerName, psFile.getPath());

		} finally {
			// restore the previous default printer
			if (defaultPrinter != null) {
				RunProcess("RUNDLL32.EXE", "PRINTUI.DLL,", "PrintUIEntry", "/y", "/n", defaultPrinter);
			}
		}
	}

	public static String GetClientInfo(String UUID) {
		Dimension dmScr = Toolkit.getDefaultToolkit().getScreenSize();
		String strVendor = System.getProperty("java.vendor");
		String strVMver = System.getProperty("java.version");
		String strOSName = System.getProperty("os.name");
		String strOSVer = System.getProperty("os.version");

		// Groups are separated by char 253 and the two values inside a group by char 252:
		// width/height, vendor/version, OS name/version, then the UUID.
		return "Client.Info" + (char)253 + dmScr.width + (char)252 + dmScr.height
				+ (char)253 + strVendor + (char)252 + strVMver + (char)253 + strOSName
				+ (char)252 + strOSVer + (char)253 + UUID;
	}

	/**
	 * parent must be a Component or null for the cast below.
	 */
	public static Color ShowColorPanel(Object parent, Color showColor)
			throws Exception {
		final ColorChooserPanel panel = new ColorChooserPanel(1, true, false);
		panel.setSelectedColor(showColor);
		final JideOptionPane optionPane = new JideOptionPane(
				panel,
				JideOptionPane.INFORMATION_MESSAGE);

		optionPane.setTitle("Please choose the desired colour...");

		// After a color is selected, the return value of the optionPane has to
		// be set to the selected color so we don't assume the value is null if
		// a color is selected.
		panel.addItemListener(new ItemListener() {
			// Keeps the pane's value in step with the panel, so once the dialog closes the value
			// holds the last colour picked.
			public void itemStateChanged(ItemEvent e) {
				optionPane.setValue(panel.getSelectedColor());
			}
		});

		JDialog dialog = optionPane.createDialog((Component) parent, ObriTo.productName);
		dialog.pack();
		// Blocks until the dialog closes, since option-pane dialogs are modal.
		dialog.setVisible(true);
		Color chooseColor = null;
		if (optionPane.getValue() != null) {
			chooseColor = (Color) optionPane.getValue();
		}
		dialog.dispose();
		return chooseColor;
	}

}
