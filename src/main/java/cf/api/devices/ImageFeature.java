/*
 * Stores a timestamped feature value at an x, y location; the log strings show the time, and the
 * long form adds x and y but never the feature value.
 */
package cf.api.devices;

public class ImageFeature {
	
	double time, x, y, feature;
	
	public ImageFeature(double t, double x, double y, double f) {
		this.time = t;
		this.x = x;
		this.y = y;
		this.feature = f;
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}
	
	public String logRepShort() {
		return "ImageFeature("+time+")"; 
	}
	
	public String logRepLong() {
		return "ImageFeature("+time+","+x+","+y+")"; 
	}
	
}
