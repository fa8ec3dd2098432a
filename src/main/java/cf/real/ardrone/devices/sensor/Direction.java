package cf.real.ardrone.devices.sensor;

/**
 * This class encapsulates a direction measured in
 * degrees
 */
public class Direction {
  public double direction;
  /** The timestamped time of this direction measurement, -1 if has no timestamp */
  public long timestamp;

  public Direction(double d) {
    this(d, -1);
  }

  public Direction(double d, long time) {
    // Brings d into [0, 360]; 360 itself is kept. E.g. -30 becomes 330 and 725 becomes 5.
    while (d < 0) {
      d += 360;
    }
    while (d > 360) {
      d -= 360;
    }
    direction = d;
    timestamp = time;
  }

  /**
   * @param d The direction to check against this direction
   * @param tolerance The tolerance with which this direction must match d
   */
  public boolean equals(double d, double tolerance) {
  	if(Math.abs(difference(d)) < tolerance) {
  	  return true;
  	}
  	return false;
  }
  
  /**
   * @param d the "other" direction
   * @return d - this, in the range [-180, 180]
   */
  public double difference(double d) {
    // d is not normalised, so one wrap is enough only for d in about [-180, 540]. E.g. this 350
    // and d 10 give -340, which becomes 20.
    double diff = d - direction;
    if(diff > 180) {
      diff -= 360;
    }
    if(diff < -180) {
      diff += 360;
    }
    return diff;
  }
  
  /**
   * @param offset The offset to add to the direction
   * @return The direction plus the offset, wrapped once by 360
   */
  public double offset(double offset) {
    double off = direction + offset;
    if(off > 360)
      off -= 360;
    if(off < 0)
      off += 360;
    return off;
  }
}
