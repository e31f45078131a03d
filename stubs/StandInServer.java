// Stand-in for the ObriTo server, which commands other machines and is not rebuilt: it accepts one
// Listener, checks its Login, sends a request for each line of standard input (fields separated by
// tabs, @path for a file's bytes) and prints each frame the Listener sends (fields separated by tabs).
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandInServer {

	private static final String SEP = String.valueOf((char) 253);

	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		System.out.println("Waiting for a Listener on port " + args[0]);
		final Socket socket = server.accept();
		final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		OutputStream out = socket.getOutputStream();
		String[] login = Read(in).split(SEP, -1);
		if (!login[0].equals("Login") || !login[1].equals(args[1]) || !login[2].equals(args[2])) {
			System.out.println("Login refused for " + login[1]);
			Send(out, "Login.Failed" + SEP + "Invalid User or Password");
			socket.close();
			return;
		}
		System.out.println("Login accepted for " + login[1]);
		Send(out, "Login.OK");
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					String frame;
					while ((frame = Read(in)) != null)
						System.out.println(frame.replace(SEP, "\t"));
				} catch (Exception exc) {
				}
			}
		});
		reader.start();
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, "ISO-8859-1"));
		String line;
		while ((line = stdin.readLine()) != null) {
			String[] fields = line.split("\t", -1);
			for (int i = 1; i < fields.length; i++)
				if (fields[i].startsWith("@"))
					fields[i] = new String(Files.readAllBytes(Paths.get(fields[i].substring(1))), "ISO-8859-1");
			Send(out, String.join(SEP, fields));
		}
		// no more requests: the Listener answers what it has, then closes
		socket.shutdownOutput();
		reader.join();
		server.close();
	}

	private static String Read(DataInputStream in) throws Exception {
		String length = "";
		int c;
		while ((c = in.read()) != '\n') {
			if (c == -1)
				return null;
			length += (char) c;
		}
		byte[] body = new byte[Integer.parseInt(length)];
		in.readFully(body);
		return new String(body, "ISO-8859-1");
	}

	private static void Send(OutputStream out, String body) throws Exception {
		byte[] data = body.getBytes("ISO-8859-1");
		out.write((data.length + "\n").getBytes("ISO-8859-1"));
		out.write(data);
		out.flush();
	}
}
