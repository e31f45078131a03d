package obrito.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.print.Pageable;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;

/**
 * What the tests share: the program as ObriTo.main starts it behind the licence check, a loopback
 * server in place of the ObriTo server, a print service in place of the printer, and the window's
 * components.
 */
public abstract class Fixture {

	/**
	 * Field separator of the wire format. It is one byte in ISO-8859-1, so byte lengths equal char
	 * lengths.
	 */
	static final String SEP = String.valueOf((char) 253);

	/**
	 * printerOn decides whether a default print service exists. accepting is what the printer
	 * reports for PrinterIsAcceptingJobs. SetUp resets both.
	 */
	static boolean printerOn, accepting;
	/**
	 * Bytes printed as a stream land in printed, and Pageable documents in pageable.
	 */
	static ByteArrayOutputStream printed = new ByteArrayOutputStream();
	static Pageable pageable;

	static final PrintService printer = (PrintService) Proxy.newProxyInstance(Fixture.class.getClassLoader(),
			new Class<?>[] { PrintService.class }, (service, method, args) -> {
				// Unhandled methods return null. Any method that returns a primitive needs its own
				// case, or its call fails on unboxing.
				switch (method.getName()) {
				case "getName":
				case "toString":
					return "TestPrinter";
				case "isDocFlavorSupported":
				case "isAttributeCategorySupported":
				case "isAttributeValueSupported":
					return true;
				case "getSupportedDocFlavors":
					return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.INPUT_STREAM.AUTOSENSE };
				case "getAttribute":
					return (args[0] != PrinterIsAcceptingJobs.class) ? null
							: accepting ? PrinterIsAcceptingJobs.ACCEPTING_JOBS : PrinterIsAcceptingJobs.NOT_ACCEPTING_JOBS;
				case "getAttributes":
					return new HashPrintServiceAttributeSet();
				// Identity equality with a constant hash keeps the one proxy a single service.
				case "equals":
					return service == args[0];
				case "hashCode":
					return 1;
				case "createPrintJob":
					return new TestJob((PrintService) service);
				}
				return null;
			});

	/** A print job that refuses while its printer is not accepting jobs, and keeps what it prints */
	static class TestJob implements DocPrintJob {
		private PrintService service;
		private PrintJobListener listener;

		TestJob(PrintService service) {
			this.service = service;
		}

		public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
			// The printer's state is read on each print, so changing accepting affects jobs
			// already created.
			if (service.getAttribute(PrinterIsAcceptingJobs.class) == PrinterIsAcceptingJobs.NOT_ACCEPTING_JOBS)
				throw new PrintException("Printer is not accepting job.");
			try {
				if (doc.getPrintData() instanceof Pageable)
					pageable = (Pageable) doc.getPrintData();
				else
					doc.getStreamForBytes().transferTo(printed);
			} catch (Exception exc) {
				throw new PrintException(exc);
			}
			// The listener hears only completion, and gets a null event.
			if (listener != null)
				listener.printJobCompleted(null);
		}

		public PrintService getPrintService() {
			return service;
		}

		public PrintJobAttributeSet getAttributes() {
			return null;
		}

		public void addPrintJobListener(PrintJobListener listener) {
			this.listener = listener;
		}

		public void removePrintJobListener(PrintJobListener listener) {
		}

		public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet set) {
		}

		public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
		}
	}

	static {
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
			public PrintService getDefaultPrintService() {
				// With printerOn false there is no default service, which the tests expect
				// reported as "No Print Service".
				return printerOn ? printer : null;
			}

			public PrintService[] getPrintServices() {
				return new PrintService[] { printer };
			}

			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
				return getPrintServices();
			}

			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
				return new MultiDocPrintService[0];
			}
		});
		// The temporary folder may not exist yet, and files created there would fail without it.
		new File(System.getProperty("java.io.tmpdir")).mkdirs();
		try {
			Workspace.SetJIDELAF();
			AppConfig.ReadFallbacks(AppConfig.class.getResourceAsStream("fallbacks.xml"));
		} catch (Exception exc) {
			// Any failure here fails class initialisation, so every test in the subclasses errors.
			throw new RuntimeException(exc);
		}
	}

	ServerSocket server;
	Socket client;
	DataInputStream in;
	OutputStream out;

	@Before
	public void SetUp() throws Exception {
		// Removes files an earlier test left in the working folder before the settings are read
		// again.
		for (String name : new String[] { "ObriTo.xml", "opened.txt", "Office.notes", "Temp" })
			FileUtils.deleteQuietly(new File(name));
		AppConfig.ReadConfig();
		// Port 0 picks a free port. The socket is bound to loopback only, with a backlog of 5.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// accept gives up after 20 s instead of hanging the test.
		server.setSoTimeout(20000);
		// Set after ReadConfig, so listeners connect to this server rather than to a port read
		// from settings.
		AppConfig.setProperty("WebPort", String.valueOf(server.getLocalPort()));
		printerOn = accepting = true;
		printed.reset();
		pageable = null;
	}

	@After
	public void TearDown() throws Exception {
		// Listeners stop before the server socket closes. Windows are disposed on the event
		// thread, and space is cleared so the next test starts with no window.
		for (Listener listener : AppConfig.listeners.values())
			listener.Stop();
		server.close();
		OnEDT(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
		ObriTo.space = null;
	}

	static Listener AddListener(String name, String login) {
		// Host localhost and password pw are what Connected expects in the login request.
		Listener listener = new Listener(name, "localhost", login, "pw");
		AppConfig.listeners.put(name, listener);
		return listener;
	}

	/** The window, as ObriTo.main opens it once the licences pass */
	static void StartWorkspace() throws Exception {
		OnEDT(() -> {
			ObriTo.space = new Workspace();
			ObriTo.space.CreateTray();
		});
	}

	/** The window with the server "Office", logged in to the loopback server */
	Listener Connected() throws Exception {
		Listener listener = AddListener("Office", "bob");
		StartWorkspace();
		// The first request must be Login with login and password, and Login.OK accepts it.
		assertArrayEquals(new String[] { "Login", "bob", "pw" }, Accept());
		Send("Login.OK");
		WaitFor("connected", listener::IsConnected);
		return listener;
	}

	String[] Accept() throws Exception {
		client = server.accept();
		// Reads on the connection also time out after 20 s.
		client.setSoTimeout(20000);
		in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
		out = client.getOutputStream();
		return Read();
	}

	void Send(String... fields) throws Exception {
		// Frame: the decimal byte length, a newline, then the fields joined by SEP.
		// Send("Login.OK") writes "8\nLogin.OK".
		byte[] body = String.join(SEP, fields).getBytes("ISO-8859-1");
		out.write((body.length + "\n").getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	String[] Read() throws Exception {
		String length = "";
		// Collects the length digits up to the newline.
		for (int c; (c = in.read()) != '\n';)
			length += (char) c;
		byte[] body = new byte[Integer.parseInt(length)];
		in.readFully(body);
		// A limit of -1 keeps trailing empty fields, so "a" SEP "" gives two fields.
		return new String(body, "ISO-8859-1").split(SEP, -1);
	}

	static void OnEDT(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	static void WaitFor(String what, BooleanSupplier condition) throws Exception {
		// Polls every 100 ms for up to 200 rounds (20 s), then asserts once more with what as the
		// message.
		for (int i = 0; (i < 200) && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(what, condition.getAsBoolean());
	}

	static void WaitDisplay(Listener listener, String text) throws Exception {
		WaitFor(text, () -> listener.GetDisplay().getText().contains(text));
	}

	/** The file's text, "" when it isn't there; opened.txt holds what the test browser was asked to open */
	static String FileText(String name) {
		try {
			// Any read failure, a missing file included, gives "".
			return FileUtils.readFileToString(new File(name), "UTF-8");
		} catch (Exception exc) {
			return "";
		}
	}

	static JDialog Showing(String title) {
		// Returns the first showing dialog with exactly that title, else null.
		for (Window window : Window.getWindows())
			if (window.isShowing() && (window instanceof JDialog) && title.equals(((JDialog) window).getTitle()))
				return (JDialog) window;
		return null;
	}

	static JDialog WaitDialog(String title) throws Exception {
		WaitFor(title, () -> Showing(title) != null);
		// Looks again after the wait, so a dialog closed in between gives null.
		return Showing(title);
	}

	/** The first component of that type whose name, text or action command is key (any, when null) */
	static <T extends Component> T Find(Container root, Class<T> type, String key) {
		// A JMenu keeps its items in its popup, not among its components.
		Component[] children = (root instanceof JMenu) ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component child : children) {
			// Searches depth first and never checks the root itself. A null key takes the first
			// component of the type.
			if (type.isInstance(child) && ((key == null) || key.equals(child.getName())
					|| ((child instanceof AbstractButton) && (key.equals(((AbstractButton) child).getText())
							|| key.equals(((AbstractButton) child).getActionCommand())))))
				return type.cast(child);
			T found = (child instanceof Container) ? Find((Container) child, type, key) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks the button later, as a modal dialog it opens would block */
	static void Click(Container root, String key) {
		AbstractButton button = Find(root, AbstractButton.class, key);
		assertNotNull(key, button);
		// The button must exist. The click itself runs later on the event thread.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** The message of the ObriTo message dialog that shows, answered with that button */
	static String Answer(String button) throws Exception {
		JDialog dialog = WaitDialog(ObriTo.productName);
		// The message comes from the first JOptionPane in the dialog.
		String message = Find(dialog, JOptionPane.class, null).getMessage().toString();
		Click(dialog, button);
		// Waits until the dialog is gone, so the next step doesn't find it again.
		WaitFor("answered", () -> !dialog.isShowing());
		return message;
	}
}
