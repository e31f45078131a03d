package obrito.main;

import UNIBASE_UPDATER.Forms.UniSplash;

import com.gnostice.pdfone.PDFOne;
import com.jidesoft.utils.Lm;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.SwingUtilities;

import shared.utils.LangUtils;

/**
 * Entry point; also owns the log files and the single-instance lock used by the rest of the
 * program.
 */
public class ObriTo {
	public static String webPath = "http://updates.example/ObriTo/update/";
	public static String version = "05.00.21";
	public static String webPort = "2399";
	public static String productName = "ObriTo";

	private static FileLock lock = null;
	public static Workspace space;

	// the normal log
	static private Logger logger = null;

	// the comms log
	static private Logger commsLogger = null;
	
	// error log for routine errors
	static private Logger errLogger = null;
	
	// normal and error
	static private FileHandler logfh = null;
	static private FileHandler logfc = null;
	static private FileHandler errlogfh = null;
	
	

	public static void main(String[] args) {
		try {
			Lm.verifyLicense("Example Company", "UV",
					"YOUR_JIDE_LICENSE_KEY");
			PDFOne
					.activate(
							"YOUR_PDFONE_ACTIVATION_KEY",
							"YOUR_PDFONE_PRODUCT_KEY");

			Workspace.SetJIDELAF();

			AppConfig.ReadFallbacks(AppConfig.class
					.getResourceAsStream("fallbacks.xml"));
			
			// The normal and comms logs exist only when the first argument is "logging". Otherwise
			// their loggers stay null and LogData and LogCommsData do nothing.
			if ((args.length > 0) && (args[0].equals("logging"))) {
				logger = Logger.getLogger("ObriToLog");
				logfh = new FileHandler(System.getProperty("user.dir")
						+ System.getProperty("file.separator")
						+ "ObriTo.log", false);
				logger.addHandler(logfh);
				logger.setLevel(Level.ALL);
	
				SimpleFormatter formatter = new SimpleFormatter();
				logfh.setFormatter(formatter);

				logger.log(Level.WARNING, "Starting");

				commsLogger = Logger.getLogger("ObriToCommsLog");
				logfc = new FileHandler(System.getProperty("user.dir")
						+ System.getProperty("file.separator")
						+ "UniJackcomms.log", false);
				commsLogger.addHandler(logfc);
				commsLogger.setLevel(Level.ALL);
				logfc.setFormatter(formatter);
				
				commsLogger.log(Level.WARNING, "Starting");
			}
				// make an error log availble to all
			errLogger = Logger.getLogger("ObriToErrLog");
			errlogfh = new FileHandler(System.getProperty("user.dir") 
						+ System.getProperty("file.separator")
						+ "UniJackerr.log", false);
			errLogger.addHandler(errlogfh);
			errLogger.setLevel(Level.ALL);
			
			SimpleFormatter formatter = new SimpleFormatter();
			errlogfh.setFormatter(formatter);
			
			errLogger.log(Level.SEVERE, "Starting");

			// only one instance may hold the lock on the session file
			File lockFile = new File(System.getProperty("user.dir")
					+ System.getProperty("file.separator") + "session.unj");
			// tryLock returns null when another process holds the lock; that case, or an
			// exception, shows the dialog and exits with status 0. This runs before configuration
			// and updating, so a second instance does no further work.
			FileChannel channel = new RandomAccessFile(lockFile, "rw")
					.getChannel();
			try {
				lock = channel.tryLock();
				if (lock == null)
					throw new Exception("Lock cannot be made");
			} catch (Exception exc) {
				Workspace.ShowErrorDialog(null, "An Instance of Obrito is already running.",null);
				System.exit(0);
			}

			AppConfig.ReadConfig();

			// A missing autoUpdate counts as true; only the text "true" (any case) enables it.
			if (Boolean.valueOf(AppConfig.getProperty("autoUpdate", "true")).booleanValue()) {
				// perform the update here..
				UniSplash splash = new UniSplash(null, productName + "~Version "
						+ version + "~settings.xml", AppConfig.getProperty(
						"WebPath", webPath), System
						.getProperty("user.dir")
						+ System.getProperty("file.separator"),
						AppConfig.GetProxyParms(), version);
							// we have a splash modal dialog, no parent required..
				splash.setVisible(true);

				// wait until the splash has closed
				while (splash.isVisible()) {
					// Polls every 100 ms until the splash is hidden; interruptions are ignored.
					try {
						Thread.sleep(100);
					} catch (Exception exc) {
					}
				}
				splash = null;
			}
			// The tray workspace is built on the event dispatch thread, after any update has
			// finished.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					space = new Workspace();
					space.CreateTray();
				}
			});
		} catch (Exception exc) {
			// Any startup failure is shown in a dialog; the process is not exited here.
			Workspace.ShowErrorDialog(null, "Unable to Load "
					+ productName, exc);
		}
	}
	
	/**
	 * Does nothing when no lock was taken; failures to release are ignored.
	 */
	public static void ReleaseStartupLock() {
		if (lock == null)
			return;
		try {
			lock.release();
		} catch (Exception exc) {

		}
	}

	public static synchronized void LogData(String logData) {
		if (logger != null)
			logger.log(Level.WARNING, logData);
	}
	
	public static synchronized void LogCommsData(String logData) {
		if (commsLogger != null)
			commsLogger.log(Level.INFO, logData);
	}
	
	/**
	 * Writes only to the error log, which main sets up on every start; before that it does
	 * nothing.
	 */
	public static synchronized void LogErrData(String preString, Exception exc) {
		if (errLogger != null)
			errLogger.log(Level.SEVERE, LangUtils.StackTrace2String(preString, exc));
	}
	
}
