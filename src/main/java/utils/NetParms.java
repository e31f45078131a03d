package utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Network details of this machine
 */
public class NetParms {

	/**
	 * This machine's IP address (the first non-loopback IPv4 address of an up
	 * interface, else the local host's), then its host name, then its other addresses.
	 */
	public static String[] getNetworkInfo() {
		ArrayList<String> list = new ArrayList<String>();
		String ip = null, host = "";
		try {
			// The first non-loopback IPv4 address becomes ip. Every other address, IPv6 and
			// loopback included, goes to the list. A failure while enumerating keeps what was
			// gathered so far.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				if (ni.isUp())
					for (InetAddress a : Collections.list(ni.getInetAddresses()))
						if (ip == null && a instanceof Inet4Address && !a.isLoopbackAddress())
							ip = a.getHostAddress();
						else
							list.add(a.getHostAddress());
		} catch (Exception exc) {
		}
		try {
			InetAddress local = InetAddress.getLocalHost();
			host = local.getHostName();
			if (ip == null)
				ip = local.getHostAddress();
		} catch (Exception exc) {
			if (ip == null)
				ip = InetAddress.getLoopbackAddress().getHostAddress();
		}
		// Drops the chosen address if it was also listed. The result is ip, then the host name (""
		// when the local host lookup failed), then the rest.
		list.remove(ip);
		list.add(0, host);
		list.add(0, ip);
		return list.toArray(new String[0]);
	}
}
