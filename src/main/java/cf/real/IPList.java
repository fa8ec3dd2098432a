/*
 * A set of endpoints with extra lookups by address alone, by address and port, or by host name,
 * each a linear scan.
 */
package cf.real;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Iterator;

public class IPList extends HashSet<IPInfo>{
	IPList(){}
	IPList(int size) {super(size);}

	boolean containsAll(IPList ip_list) {
		Iterator<IPInfo> ip_iter = ip_list.iterator();
		while (ip_iter.hasNext()) {
			IPInfo other_ip = ip_iter.next();
			if (!contains(other_ip)) return false;
		}
		return true;
	}

	/**
	 * Chosen over HashSet.contains(Object) whenever the argument's static type is InetAddress, and
	 * it matches an entry on any port.
	 */
	boolean contains(InetAddress ip) {
		Iterator<IPInfo> ip_iter = iterator();
		while (ip_iter.hasNext()) {
			IPInfo my_ip = ip_iter.next();
			if (ip.equals(my_ip.ip())) return true;
		}
		return false;
	}
	
	public boolean contains(InetAddress ip, int port) {
		Iterator<IPInfo> ip_iter = iterator();
		while (ip_iter.hasNext()) {
			IPInfo my_ip = ip_iter.next();
			if (ip.equals(my_ip.ip()) && (my_ip.port() == port)) return true;
		}
		return false;
	}

	/**
	 * A null hostname throws on the first element it meets, while an empty set simply returns
	 * false.
	 */
	boolean contains(String hostname) {
		Iterator<IPInfo> ip_iter = iterator();
		while (ip_iter.hasNext()) {
			IPInfo my_ip = ip_iter.next();
			if (hostname.equals(my_ip.hostname())) return true;
		}
		return false;
	}
}
