/*
 * Knowledge carrying its creator's coordinates, exchanged between drones and logged with the
 * position appended.
 */
package pado.app.surveillance.optmap;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class PositionKnowledge extends ApplicationKnowledge {
	/**
	 * NaN marks a coordinate that was never set.
	 */
	double posx = Double.NaN;
	double posy = Double.NaN;
	double posz = Double.NaN; 

	PositionKnowledge(CyberApplication creator) {
		super(creator);
	}

	@Override
	public String logRepLong() {
		return super.logRepLong() + " Position: (" + posx + "," + posy + "," + posz + ")";
	}
}
