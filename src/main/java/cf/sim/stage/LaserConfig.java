/*
 * Holds a Stage laser sensor's settings, filled by field assignment; print writes them all on one
 * line.
 */
package cf.sim.stage;

import cf.util.Log;

public class LaserConfig {
	/** Construct a LaserConfig Data Type */
	LaserConfig(){
		
	}
	public int sample_count;
	public int resolution;
	public double bound_min;
	public double bound_max;
	public double fov;
	public void print(){
		Log.stdout.println(
		"laser config"								+
		", sample_count: " + sample_count			+
		", resolution: " + resolution				+
		", bound_min: " + bound_min					+
		",bound_max: " + bound_max					+
		",fov: " + fov);
	}
}
