/*
 * Same shape as ProcessedImage: a timestamp and an x, y location wrapping an Image that is stored
 * by reference, not copied.
 */
package cf.api.devices;

public class RawImage {

	double time;
	double x, y;
	Image image;
	
	public RawImage(double t, double x, double y, Image i) {
		super();
		this.time = t;
		this.x = x;
		this.y = y;
		this.image = i;
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}
	
	public String logRepShort() {
		return "RawImage("+time+")"; 
	}
	
	public String logRepLong() {
		return "RawImage("+time+","+x+","+y+")"; 
	}
	
}
