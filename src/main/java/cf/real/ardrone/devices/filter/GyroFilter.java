package cf.real.ardrone.devices.filter;

import cf.real.ardrone.devices.sensor.Direction;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.real.ardrone.devices.sensor.PositionListener;

/**
 * Filter on gyroscope that checks when to recalibrate.
 * This class operates on the assumption that the jumpy compass information is uncorrelated to the slow drifting gyro information.
 * As such whenever the gyro drifts more than N degrees off the offset compass, we recalculate the offset to bias the gyro with.
 * This distant from compass requirement prevents us from adjusting the entire gyro at the same time.
 * 
 *
 */
public class GyroFilter implements PositionListener
{
	PositionListener client;
	/**
	 * NaN means no offset yet, so the next update computes one from the compass.
	 */
	double offset=Double.NaN;
	// If gyro is more than this off the compass value we trigger an offset recalculation.
	protected static final double DRIFT_TOLERANCE = 12.0d;
	
	public GyroFilter(PositionListener client)
	{
		this.client = client;
	}

	@Override
	public void positionUpdate(DronePositionKnowledge update)
	{
		// The update must be non-null.
		double compassHeading = update.heading;
		double gyroHeading = update.yaw;
		
		//The ARDrone SDK returns as a heading 0 to 360 degrees clockwise from North.
		// However the drift checking doesn't work on those kinds of values.
		// As such we translate our angle of rotation to 0 to 360: 0 to 180 is positive rotation, 180 to 360 is negative rotation.
		// We do all computation on that basis and reverse it on output.
		
		Direction currentYaw = new Direction(gyroHeading + 180);
		
		if (Double.isNaN(offset))
		{
			System.out.println( "Computing gyroscope offset" );
			offset = currentYaw.difference(update.heading);
		}
		Direction yawHeading = new Direction(currentYaw.offset(offset));
		
		double drift = Math.abs(yawHeading.difference(compassHeading));
		
		// Clearing the offset and recursing recomputes it from this same update before anything is
		// forwarded.
		if (drift > DRIFT_TOLERANCE)
		{
			System.out.println( "Gyro drifted too much. Recalculating" );
			offset = Double.NaN;
			positionUpdate(update);
		} else
		{
			// The compass value is kept before heading is replaced by the gyro-based one.
			update.rawHeading = update.heading;
			
			update.heading = yawHeading.direction;
			
			client.positionUpdate(update);
		}
		
	}

}
