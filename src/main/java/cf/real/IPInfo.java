/*
 * Holds one network endpoint, an address, port and host name with optional prefix length and
 * foreign flag; equality and hashing look only at address and port.
 */
package cf.real;

import cf.common.Param;

import java.io.Serializable;
import java.net.InetAddress;

public class IPInfo implements Serializable{
	InetAddress ip;
	int port;
	String hostname;
	/**
	 * Zero unless the four-argument constructor sets it.
	 */
	short prefixLength = 0; 
	boolean foreign;
	InetAddress ip() {return ip;}
	int port() {return port;}
	String hostname() {return hostname;}
	short prefixLength() {return prefixLength;}

	boolean isForeign() {return foreign;}
	void setForeign(boolean f) {foreign = f;}

	IPInfo(InetAddress ip, int port, String hostname) {
		this.ip = ip;
		this.hostname = hostname;
		this.port = port;
	}
	IPInfo(InetAddress ip, int port, String hostname, short prefixLength) {
		this.ip = ip;
		this.hostname = hostname;
		this.port = port;
		this.prefixLength = prefixLength;
	}

	public String toString(){
		return ip.getHostAddress() + "/" +hostname + ":" + port;		
	}
	
	/**
	 * Port is relative to Param.LocalPortMin: with 5000, port 5003 logs as host:3.
	 */
	public String logRepShort() {return hostname + ":" + (port - Param.LocalPortMin);}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) return false;  
		if (getClass() != o.getClass()) return false;
		IPInfo other = (IPInfo)o;
		if (ip.equals(other.ip()) && (port == other.port())) {
		      return true;
		    }
		else
		  {
		    return false;
		  }
	}
	
	  @Override
	  public int hashCode() {
	    // Matches equals, so entries differing only in host name count as one set entry.
	    return 31 * ip.hashCode() + 17 * port;
	  }

}
