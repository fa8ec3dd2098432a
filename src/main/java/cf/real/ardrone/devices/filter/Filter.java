package cf.real.ardrone.devices.filter;

import cf.real.ardrone.devices.sensor.GPSInfo;

import com.codeminders.ardrone.NavDataListener;

/**
 * Interface for class that banks off several sensors to get a flown route.
 * Because different sensors update at different rates, filters should take and
 * incorporate updates from compass, gps and NavData signals, and send new data
 * whenever new information enters.
 * 
 */
public interface Filter extends NavDataListener
{
	public void GPSUpdate(GPSInfo info);
	/**
	 * Implementations take each sensor separately and may emit a position after any of them.
	 */
	public void CompassUpdate(double info);
}
