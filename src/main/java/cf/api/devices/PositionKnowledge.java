/*
 * Shared knowledge carrying its creator's x, y, z position.
 */
package cf.api.devices;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

public class PositionKnowledge extends ApplicationKnowledge {

	/**
	 * Each coordinate starts as NaN, so a coordinate that is never assigned shows as NaN in the
	 * log line.
	 */
	public double posx = Double.NaN;
	public double posy = Double.NaN;
	public double posz = Double.NaN;
	
	public PositionKnowledge(CyberApplication creator) {
		super(creator);
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Position: " + "("+posx+","+posy+","+posz+")";
	}
	
}
