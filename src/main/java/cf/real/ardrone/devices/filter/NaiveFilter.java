/*
 * Keeps the latest GPS fix, compass heading and drone NavData, and records when each arrived.
 * After every arrival it builds a new DronePositionKnowledge from all three and hands it to the
 * client. Nothing is sent until each source has reported at least once. From then on, every update
 * from any source triggers a send, so the output rate is the sum of the three input rates.
 */
package cf.real.ardrone.devices.filter;

import cf.api.CyberApplication;
import cf.real.ardrone.devices.FlightLog;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.real.ardrone.devices.sensor.GPSInfo;
import cf.real.ardrone.devices.sensor.PositionListener;

import com.codeminders.ardrone.NavData;
import com.codeminders.ardrone.NavDataListener;

/**
 * A filter that passes information along immediately as it comes.
 */
public class NaiveFilter implements Filter, NavDataListener
{
	protected CyberApplication app;
	protected PositionListener client;
	
	protected GPSInfo latestGPS = null;
	/**
	 * NaN, not 0, marks that no compass reading has arrived yet; CompassUpdate and sendUpdate both
	 * test for it.
	 */
	protected double latestHeading = Double.NaN;
	protected NavData latestData = null;
	
	protected long lastGPSTime = 0;
	protected long lastCompassTime = 0;
	protected long lastNavDataTime = 0;
	
	
	public NaiveFilter(PositionListener client, CyberApplication app)
	{
		this.client = client;
		this.app = app;
	}
	

	@Override
	public void GPSUpdate(GPSInfo info)
	{
		if (latestGPS == null)
		{
			System.out.println("First GPS info received");
		}
		FlightLog.record(info);
		latestGPS = info;
		
		lastGPSTime = System.currentTimeMillis();
		
		sendUpdate();
	}
	
	@Override
	public void CompassUpdate(double info)
	{
		if (Double.isNaN(latestHeading))
		{
			System.out.println("First Compass info received");
		}
		FlightLog.record(FlightLog.LOG_TYPE.RAW, "COMPASS," + info);
		latestHeading = info;
		
		lastCompassTime = System.currentTimeMillis();
		
		sendUpdate();
	}
	
	@Override
	public void navDataReceived(NavData navdata)
	{
		if (latestData == null)
		{
			System.out.println("First Drone NavData received");
		} else
		{
			FlightLog.record(navdata);
		}
		
		latestData = navdata;
		
		lastNavDataTime = System.currentTimeMillis();
		
		sendUpdate();
	}
	
	protected void sendUpdate()
	{
		if (latestGPS == null)
		{
			return;
		}
		
		if (Double.isNaN(latestHeading))
		{
			return;
		}
		
		if (latestData == null)
		{
			return;
		}
		
		DronePositionKnowledge position = new DronePositionKnowledge(app,
				latestGPS.latitude, latestGPS.longitude,
				latestData.getAltitude(),
				latestHeading
				);
		
		position.yaw = latestData.getYaw() + 180;
		// The position is stamped with the send time, not with the arrival time of any one input;
		// those arrival times are copied into gpsTime, compassTime and navTime below.
		position.timeStamp = System.currentTimeMillis();
		
		position.gpsTime = lastGPSTime;
		position.compassTime = lastCompassTime;
		position.navTime = lastNavDataTime;

		client.positionUpdate(position);
	}
}
