/*
 * The abstract content carried by a Transmission. It gives the size used for error sampling, takes
 * cut-off and error outcomes, reports whether it ended up lost, and says which traffic class it
 * belongs to.
 */
package cf.sim.dtn;

public abstract class TransmissionPayload {
	public abstract String logRepShort();
	
	public abstract String logRepLong();
	
	public abstract double realSize();
	
	public abstract void handleCutOff(double cutOffSize);

	public abstract void handleError();
	
	public abstract boolean lost();
	
	public abstract boolean isKnowledge();

	public abstract boolean isData();
	
	public abstract boolean isBackground();
	
	public abstract boolean isApp();
	
	public abstract void print();
}
