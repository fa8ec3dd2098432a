package cf.real.ardrone.devices.sensor;

/**
 * This object encapsulates location data from the GPS receiver in a
 * longitude, latitude, altitude triple
 */
public class GPSInfo
{
  /** This is of course latitude and longitude in degrees, but what precision? */
  public final double latitude;
  public final double longitude;
  public final double altitude;
  public final double error_longitude;
  public final double error_latitude;
  public final double error_altitude;
  /** Earth's radius in meters TODO this might not be the best thing to use... */
  public static final double R = 6378100; 
  
  /**
   * Longitude comes before latitude here, the reverse of the field order; swapped arguments
   * compile without complaint.
   */
  public GPSInfo(double longitude, double latitude, double altitude,
                 double error_longitude, double error_latitude, double error_altitude)
  {
    this.longitude = longitude;
    this.latitude = latitude;
    this.altitude = altitude;
    this.error_longitude = error_longitude;
    this.error_latitude = error_latitude;
    this.error_altitude = error_altitude;
  }

  public String toString() {
    // Zero latitude or longitude prints as S or W.
    String ns = latitude > 0 ? "N" : "S";
    String we = longitude > 0 ? "E" : "W";
    return "("+Math.abs(latitude)+ns+
    ", "+Math.abs(longitude)+we+")";
  }

}
