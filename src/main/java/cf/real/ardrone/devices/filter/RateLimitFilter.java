/*
 * Drops position updates that arrive within rate milliseconds of the last forwarded one; the
 * others go to the client unchanged.
 */
package cf.real.ardrone.devices.filter;

import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.real.ardrone.devices.sensor.PositionListener;

public class RateLimitFilter implements PositionListener
{
	private int rate;
	private long latest;
	private PositionListener client;
	
	public RateLimitFilter(PositionListener client, int rate)
	{
		this.client = client;
		this.rate = rate;
		latest = -1;
	}

	@Override
	public void positionUpdate(DronePositionKnowledge update)
	{
		long time = System.currentTimeMillis();
		// The test is strictly greater: with rate 100, an update exactly 100 ms after the last
		// forwarded one is dropped.
		if( time - latest > rate )
		{
			latest = time;
			client.positionUpdate(update);
		}
	}

}
