// Stand-in for com.codeminders.ardrone.NavDataListener of the AR.Drone Java library (not on Maven Central
// in the form used here): receives the navigation data the drone sends.
package com.codeminders.ardrone;

public interface NavDataListener {
	public void navDataReceived(NavData nd);
}
