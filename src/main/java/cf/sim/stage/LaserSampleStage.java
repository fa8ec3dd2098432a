/*
 * Holds one laser reading, its range and reflectance, and print writes both on one line.
 */
package cf.sim.stage;

import cf.util.Log;

public class LaserSampleStage {
	/** Construct a LaserSampleStage Data Type */
	LaserSampleStage(){
		
	}
	public double range;
	public double reflectance;
	
	public void print(){
		Log.stdout.println(
		"Laser sample"							+
		", range: " + range						+
		", reflectance" + reflectance);
	}
}
