/*
 * Pairs an Image, kept by reference rather than copied, with a time and an x, y location; the log
 * strings show only the time and location.
 */
package cf.api.devices;

public class ProcessedImage {

	double time;
	double x, y;
	Image image;
	
	public ProcessedImage(double t, double x, double y, Image i) {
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
		return "ProcessedImage("+time+")"; 
	}
	
	public String logRepLong() {
		return "ProcessedImage("+time+","+x+","+y+")"; 
	}
	
}
