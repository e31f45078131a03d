package obrito.main;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

/**
 * One server defined by the user: its connection, status lines and saved notes.
 */
public class Listener implements Runnable {

	/**
	 * Field and note separators. In ISO-8859-1 each is one byte, so fields sent or saved must not
	 * contain them.
	 */
	private static final String SEP = String.valueOf((char) 253);
	private static final String NOTE_SEP = String.valueOf((char) 254);

	/**
	 * Package-visible so AppConfig.writeConfig can read the keys directly.
	 */
	Properties props = new Properties();
	private ArrayList<Note> notes = new ArrayList<Note>();
	private JTextArea display = new JTextArea();

	private Thread thread;
	private Socket socket;
	private DataInputStream in;
	private OutputStream out;
	private volatile boolean connected = false;

	public Listener(String name, String host, String login, String password) {
		props.setProperty("Name", name);
		props.setProperty("Host", host);
		props.setProperty("Login", login);
		props.setProperty("Password", password);
		display.setEditable(false);
		ReadNotes();
	}

	/**
	 * Name, Host, Login, Password or noteColor, else the setting of that name
	 */
	public String GetProperty(String key) {
		// A key the server does not hold falls back to the application settings.
		return props.getProperty(key, AppConfig.getProperty(key, null));
	}

	public void SetProperty(String key, String value) {
		props.setProperty(key, value);
	}

	public boolean IsConnected() {
		return connected;
	}

	public JTextArea GetDisplay() {
		return display;
	}

	public ArrayList<Note> GetNotes() {
		return notes;
	}

	public PrintService GetPrintService() {
		return PrintServiceLookup.lookupDefaultPrintService();
	}

	/**
	 * Adds a time stamped line to the status lines and the log
	 */
	public void UpdateDisplay(String text) {
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text;
		ObriTo.LogData(GetProperty("Name") + " " + line);
		display.append(line + "\n");
	}

	/**
	 * Does nothing while the thread is alive. A new Socket is made each time because a closed
	 * socket cannot connect again.
	 */
	public synchronized void Start() {
		if ((thread != null) && thread.isAlive())
			return;
		socket = new Socket();
		thread = new Thread(this, "Listener " + GetProperty("Name"));
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Closing the socket makes a blocked connect or read in run throw, ending the thread through
	 * its finally block.
	 */
	public synchronized void Stop() {
		try {
			if (socket != null)
				socket.close();
		} catch (Exception exc) {
		}
	}

	/**
	 * Connects, logs in and carries out the server's requests until the connection ends
	 */
	public void run() {
		// A local copy, so run keeps its own socket even if Start replaces the field.
		Socket connection = socket;
		String host = GetProperty("Host");
		try {
			int port = Integer.parseInt(AppConfig.getProperty("WebPort", ObriTo.webPort));
			UpdateDisplay("Connecting to " + host + ":" + port + "...");
			// The connect times out after 30 s. Reads have no timeout, so ReadData waits until
			// data arrives or the socket closes.
			connection.connect(new InetSocketAddress(host, port), 30000);
			in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
			out = connection.getOutputStream();
			SendData("Login" + SEP + GetProperty("Login") + SEP + GetProperty("Password"));
			// A connection closed before any reply gives "null", which fails as a login failure.
			// The limit -1 keeps empty fields.
			String[] reply = String.valueOf(ReadData()).split(SEP, -1);
			if (!reply[0].equals("Login.OK"))
				throw new Exception("Login Failed" + ((reply.length > 1) ? " - " + reply[1] : ""));
			connected = true;
			UpdateDisplay("Connected to " + host);
			UpdateWorkspace();
			String request;
			while ((request = ReadData()) != null)
				PerformRequest(request);
			UpdateDisplay("Connection closed by " + host);
		} catch (Exception exc) {
			UpdateDisplay("Disconnected from " + host + " - " + exc.getMessage());
		} finally {
			// Whatever the outcome, the listener is marked disconnected, its socket closed and its
			// tab icon refreshed.
			connected = false;
			Stop();
			UpdateWorkspace();
		}
	}

	private void UpdateWorkspace() {
		final Listener listener = this;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The workspace may not exist yet.
				if (ObriTo.space != null)
					ObriTo.space.UpdateListener(listener);
			}
		});
	}

	/**
	 * Carries out a request: its name, then its data, which may hold any byte
	 */
	private void PerformRequest(String request) {
		// The limit of 2 leaves any SEP in the data inside fields[1]. A request without SEP makes
		// fields[1] throw, reported as a failed request.
		String[] fields = request.split(SEP, 2);
		try {
			switch (fields[0]) {
			case "Print.Raw":
				ListenerFunctions.RawPrint(fields[1], this);
				break;
			case "Print.PCL":
			case "Print.GDI":
				ListenerFunctions.PCLPrint(fields[1], this, fields[0].equals("Print.GDI"));
				break;
			case "Print.PDF":
				ListenerFunctions.PrintPDF(fields[1], this);
				break;
			case "PCL.PDF":
				ListenerFunctions.PCLPDF(fields[1], this);
				break;
			case "PDF.Open":
				ListenerFunctions.OpenPDF(fields[1], this);
				break;
			case "URL.Open":
				ListenerFunctions.OpenURL(fields[1], this);
				break;
			case "Zip":
				// The unzipped content is itself a request and is performed in turn.
				PerformRequest(ListenerFunctions.UnzipFile(fields[1], this));
				break;
			case "Client.Info":
				SendData(ListenerFunctions.GetClientInfo(fields[1]));
				break;
			case "Note":
				// Re-split in full: title, text, and an optional "1" to hide the options. Fewer
				// than 3 fields throws and is reported.
				fields = request.split(SEP, -1);
				final Note note = new Note(this, fields[1], fields[2], (fields.length > 3) && fields[3].equals("1"),
						new Date(), Note.Status.UnRead);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ObriTo.space.ShowNote(null, note);
					}
				});
				break;
			default:
				UpdateDisplay("Unknown Request - " + fields[0]);
			}
		} catch (Exception exc) {
			UpdateDisplay("Request " + fields[0] + " Failed - " + exc.getMessage());
			ObriTo.LogErrData("Request " + fields[0] + " Failed", exc);
		}
	}

	/**
	 * Reads one frame: the body's length in ASCII digits, a newline, the body
	 */
	private String ReadData() throws Exception {
		int length = 0;
		int c;
		// The header is decimal digits up to '\n', e.g. "12\n" followed by 12 bytes. End of stream
		// while reading the header is a normal close.
		while ((c = in.read()) != '\n') {
			if (c == -1)
				return null;
			length = length * 10 + (c - '0');
		}
		byte[] body = new byte[length];
		// Throws EOFException if the stream ends inside the body.
		in.readFully(body);
		// ISO-8859-1 maps each byte to one char, so any byte survives the round trip with
		// SendData.
		String data = new String(body, "ISO-8859-1");
		ObriTo.LogCommsData("Received " + data);
		return data;
	}

	/**
	 * Synchronized so two frames cannot interleave on the stream.
	 */
	private synchronized void SendData(String body) throws Exception {
		ObriTo.LogCommsData("Sent " + body);
		byte[] data = body.getBytes("ISO-8859-1");
		// The length counts bytes, which in ISO-8859-1 equals the char count. Chars above 255
		// become '?'.
		out.write((data.length + "\n").getBytes("ISO-8859-1"));
		out.write(data);
		out.flush();
	}

	public void DeleteNote(Note note) {
		notes.remove(note);
		WriteNotes();
	}

	private File GetNotesFile() {
		return new File(System.getProperty("user.dir"), GetProperty("Name") + ".notes");
	}

	/**
	 * Each saved note is time in ms, title, text and a 0/1 hide flag, joined by SEP; notes are
	 * joined by NOTE_SEP. A bad entry stops the reading, keeping the notes read before it.
	 */
	private void ReadNotes() {
		File file = GetNotesFile();
		try {
			if (file.exists())
				for (String data : FileUtils.readFileToString(file, "ISO-8859-1").split(NOTE_SEP)) {
					String[] fields = data.split(SEP, -1);
					notes.add(new Note(this, fields[1], fields[2], fields[3].equals("1"),
							new Date(Long.parseLong(fields[0])), Note.Status.Saved));
				}
		} catch (Exception exc) {
			ObriTo.LogErrData("Unable to read the saved notes", exc);
		}
	}

	/**
	 * Writes the saved notes to the listener's file, removed when there are none
	 */
	void WriteNotes() {
		File file = GetNotesFile();
		StringBuilder data = new StringBuilder();
		for (Note note : notes)
			data.append(note.GetDateTime().getTime() + SEP + note.GetTitle() + SEP + note.GetNoteText() + SEP
					+ (note.HideOptions() ? "1" : "0") + NOTE_SEP);
		try {
			// With no notes the file is deleted rather than left empty.
			if (notes.isEmpty())
				file.delete();
			else
				FileUtils.writeStringToFile(file, data.toString(), "ISO-8859-1");
		} catch (Exception exc) {
			ObriTo.LogErrData("Unable to write the saved notes", exc);
		}
	}
}
