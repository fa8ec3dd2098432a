/*
 * A Wi-Fi message that also carries the simulated transmission, its size and a cancel flag.
 */
package cf.sim.stage;

import cf.sim.dtn.Transmission;

public class WifiMessageCF extends WifiMessageBase { 
	public Transmission tm;
	public double tm_size;
	public boolean tm_cancled;
}
