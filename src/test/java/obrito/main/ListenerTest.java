package obrito.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ListenerTest extends Fixture {

	@Test
	public void SettingsAreWrittenAndReadBack() throws Exception {
		AddListener("Office", "bob").SetProperty("noteColor", "1,2,3");
		AddListener("Home", "ann");
		AppConfig.writeConfig();
		AppConfig.ReadConfig();
		Listener office = AppConfig.listeners.get("Office");
		assertEquals("localhost bob pw 1,2,3", office.GetProperty("Host") + " " + office.GetProperty("Login") + " "
				+ office.GetProperty("Password") + " " + office.GetProperty("noteColor"));
		// Home never set noteColor, so reading back gives the default.
		assertEquals("ann 255,255,204", AppConfig.listeners.get("Home").GetProperty("Login") + " "
				+ AppConfig.listeners.get("Home").GetProperty("noteColor"));
		assertEquals(String.valueOf(server.getLocalPort()), AppConfig.getProperty("WebPort", null));
	}

	@Test
	public void RequestsAreCarriedOutAndFailuresReported() throws Exception {
		Listener listener = Connected();
		Send("Client.Info", "id7");
		// The reply must equal, field by field, what GetClientInfo gives for the same id.
		assertArrayEquals(ListenerFunctions.GetClientInfo("id7").split(SEP), Read());

		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream entries = new ZipOutputStream(zip);
		entries.putNextEntry(new ZipEntry("request"));
		entries.write(("Client.Info" + SEP + "id8").getBytes("ISO-8859-1"));
		entries.close();
		// The zip's first entry, named request, holds a whole request. ISO-8859-1 carries the zip
		// bytes unchanged inside a string.
		Send("Zip", zip.toString("ISO-8859-1"));
		// Field 4 of the reply to the zipped request carries its id.
		assertEquals("id8", Read()[4]);

		Send("URL.Open", "example.org/page");
		Send("URL.Open", "https://example.org/safe");
		Send("PDF.Open", "%PDF-1.4");
		WaitFor("opened", () -> FileText("opened.txt").contains("http://example.org/page") && FileText("opened.txt").contains(".pdf")
				&& FileText("opened.txt").contains("https://example.org/safe"));
		// The leading newline lets the match hold on the first line. https stays as sent.
		assertTrue(("\n" + FileText("opened.txt")).contains("\nhttps://example.org/safe\n"));

		printerOn = false;
		Send("Print.Raw", "text");
		Send("Print.PCL", "text");
		Send("Print.PDF", "text");
		Send("Bogus");
		WaitDisplay(listener, "Unknown Request - Bogus");
		// Three print requests with no default service give three messages. split gives 4 parts
		// because later text follows the last one.
		assertEquals(4, listener.GetDisplay().getText().split("Unable to Print Document - No Print Service").length);
		assertTrue(listener.IsConnected());
	}

	@Test
	public void RefusedLoginOrNoServerLeavesItStopped() throws Exception {
		Listener listener = AddListener("Office", "bob");
		listener.Start();
		Accept();
		Send("Login.Failed", "Bad password");
		WaitDisplay(listener, "Login Failed - Bad password");
		// A refused login leaves the listener disconnected. Once the server is closed, a new Start
		// reports the refused connection.
		assertFalse(listener.IsConnected());
		server.close();
		Thread.sleep(500);
		listener.Start();
		WaitDisplay(listener, "Connection refused");
		assertFalse(listener.IsConnected());
	}
}
