// Stand-in for com.codeminders.ardrone.DroneVideoListener of the AR.Drone Java library: receives the
// camera frames of the drone as RGB pixels.
package com.codeminders.ardrone;

public interface DroneVideoListener {
	public void frameReceived(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize);
}
