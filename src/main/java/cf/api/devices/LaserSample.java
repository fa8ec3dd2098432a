/*
 * Holds one laser reading as a range and a reflectance, plus an index for logging.
 */
package cf.api.devices;

public class LaserSample {
	
	/**
	 * Neither constructor sets this, so it stays 0 unless package code assigns it.
	 */
	int sample_index;
	
	double range;
	
	double reflectance;
	
	public LaserSample() {
		super();
	}
	
	public LaserSample(double range, double reflectance) {
		super();
		this.reflectance = reflectance;
		this.range = range;
	}

	public double getRange() {
		return range;
	}

	public double getReflectance() {
		return reflectance;
	}
	
	public String logRepLong() {
		return "LaserSample["+sample_index+"]: ragne("+range+"), reflectance("+reflectance+")";
	}
	
}
