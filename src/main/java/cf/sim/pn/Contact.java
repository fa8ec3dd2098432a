/*
 * Pairs a simulated link with the transmitting and receiving places of a Petri-net model. open is
 * true only for this exact link object, and only while its transmitter node holds a token in the
 * transmitter place and its receiver node holds one in the receiver place, checked against the
 * committed markings.
 */
package cf.sim.pn;

import cf.sim.SimEngine;
import cf.sim.dtn.SimLink;

class Contact {
	private SimLink link;
	private Place transmitter;
	private Place receiver;
	
	public Contact(SimLink link, Place transmitter, Place receiver) {
		this.link = link;
		this.transmitter = transmitter;
		this.receiver = receiver;
	}
	
	public boolean open(SimLink l) {
		if((link == l) && transmitter.contains(l.transmitter()) && receiver.contains(l.receiver()))
			return true;
		else
			return false;
	}
	
	public void print() {
		SimEngine.rep.println("Places: " + transmitter.logRepShort() + " => " + receiver.logRepShort());
		SimEngine.rep.println("  Associated Link: " + link.logRepShort());
	}
}
