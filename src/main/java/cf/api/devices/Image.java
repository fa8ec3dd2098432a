/*
 * Holds one timestamped depth-and-color frame taken over an Area, and formats a log line showing
 * its time, width and height.
 */
package cf.api.devices;

import java.io.Serializable;
import java.util.Arrays;

public class Image implements Serializable  {

	double time;
	
	Area area;

	int width;
	int height;
	float[] FrameDepth;
	byte[] FrameColor;
	
	public Image(double t, Area a, int w, int h, float[] d, byte[] c) {
		time = t;
		area = a;
		width = w;
		height = h;
		// Copies both arrays, so later changes to the caller's buffers leave this frame unchanged;
		// a null array throws NullPointerException here.
		FrameDepth = Arrays.copyOf(d, d.length);
		FrameColor = Arrays.copyOf(c, c.length);
	}
	
	/**
	 * Leaves width and height at 0 and both frame arrays null.
	 */
	public Image(double t, Area a) {
		this.time = t;
		this.area = a;
	}
	
	public String logRepLong() {
		return "Image("+time+", "+"width:"+width+", height:"+height+")" + " ";
	}

}
