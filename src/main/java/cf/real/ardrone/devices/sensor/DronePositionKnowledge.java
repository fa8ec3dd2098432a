package cf.real.ardrone.devices.sensor;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * A description of the drone's knowledge of its position in the world that is built up from
 * DronePositionKnowledgeComponents
 */
public class DronePositionKnowledge extends ApplicationKnowledge {
	
	public double latitude;
	public double longitude;
	public double rLat;
	public double rLong;	
	public double altitude;
	public double heading;
	
	public double e;
	public double n;
	public double u;
	
	public double yaw;
	
	public double rawHeading;
	
	public long timeStamp;	
	public long gpsTime;
	public long compassTime;	
	public long navTime;
		
	/**
	 * Up is always computed at zero altitude; yaw and all time fields stay 0, so the ages read 0.
	 */
	public DronePositionKnowledge(CyberApplication app, double latitude, double longitude, double altitude,
			                          double heading) {
		super(app);
		this.latitude = latitude;
		this.longitude = longitude;
		this.rLat = Math.toRadians(latitude);
		this.rLong = Math.toRadians(longitude);
		this.altitude = altitude;
		this.heading = heading;
		double[] enuCoords = enuCoords();
		e = enuCoords[0];
		n = enuCoords[1];
		u = enuCoords[2];
	}
	
	public DronePositionKnowledge(CyberApplication app, ENUPosition enu, double heading) {
	  super(app);
	  e = enu.e;
	  n = enu.n;
	  u = enu.u;
	  this.heading = heading;
	  // Fields not given here are NaN and times -1, which is how they appear in the log string.
	  altitude = rLong = rLat = latitude = longitude = yaw = Double.NaN;
	  navTime = compassTime = gpsTime = timeStamp = -1;
	}
		
  private final static double enu_orig_lat = 37.45393500;
  private final static double enu_orig_lon = -122.18041700;
  /**
   * Runs during class init, before the WGS84 fields below are declared; it works only because
   * those are compile-time constants. With a non-constant initializer they would read 0 here.
   */
  private final static double[] enu_orig_ecef = compute_enu_orig();
  private static double[] compute_enu_orig() {
    return llatoecef(enu_orig_lat, enu_orig_lon, 0);
  }
  
  /**
   * Convert the lat/lng of this knowledge to an east, north, up coordinate tuple.
   * We assume that the altitude is zero because we want lateral precision over anything
   * else.
   * @return The east, north, up coordinates of this position
   */
  public double[] enuCoords() {    
    double[] ecef = llatoecef(latitude, longitude, 0);
    return eceftoenu(ecef[0], ecef[1], ecef[2]);
  }

	private final static double WGS84_EQUATORIAL_RADIUS = 6378137.0;
	private final static double WGS84_ECCENTRICITY = 0.081819190842621;	
  public static double[] llatoecef(double lat, double lon, double alt) {
    double[] ecef = new double[3];
    ecef[0] = ecef[1] = ecef[2] = 0.0;
    
    // The math functions work in radians
    double lat_r = Math.toRadians(lat);
    double lon_r = Math.toRadians(lon);
    
    double Re = WGS84_EQUATORIAL_RADIUS;
    double ecc = WGS84_ECCENTRICITY;
    // Every call here passes alt 0, where this is the prime vertical radius of curvature at lat.
    double normal = Re / ( Math.sqrt(1 - Math.pow(ecc, 2) * Math.pow(Math.sin(lat_r),2)) + alt );
    
    ecef[0] = normal * Math.cos(lat_r) * Math.cos(lon_r);
    ecef[1] = normal * Math.cos(lat_r) * Math.sin(lon_r);
    ecef[2] = ((normal - alt) * (1 - Math.pow(ecc,2)) + alt) * Math.sin(lat_r);
    
    return ecef;
  }
  
  public static double[] eceftoenu(double x, double y, double z) {
    // Subtract enu origin
    double[] enu = new double[3];
    
    // Hardcoded enu origin
    double olat = 37.45393500;
    // Must equal enu_orig_lat and enu_orig_lon above; the rotation uses these copies while the
    // subtracted origin is built from those.
    double olon = -122.18041700;
    double sin_lat = Math.sin(Math.toRadians(olat));
    double cos_lat = Math.cos(Math.toRadians(olat));
    double sin_lon = Math.sin(Math.toRadians(olon));
    double cos_lon = Math.cos(Math.toRadians(olon));
    
    double[] rel = new double[3];
    rel[0] = x - enu_orig_ecef[0];
    rel[1] = y - enu_orig_ecef[1];
    rel[2] = z - enu_orig_ecef[2];
    
    // Initialize to all zeros
    double[][] rot = new double[3][3];
    
    // Rows are the east, north and up unit vectors at the origin, so the result is in metres from
    // it.
    rot[0][0] = -sin_lon;
    rot[0][1] = cos_lon;
    rot[0][2] = 0.0;
    rot[1][0] = -sin_lat * cos_lon;
    rot[1][1] = -sin_lat * sin_lon;
    rot[1][2] = cos_lat;
    rot[2][0] = cos_lat * cos_lon;
    rot[2][1] = cos_lat * sin_lon;
    rot[2][2] = sin_lat;
    
    enu[0] = rot[0][0] * rel[0] + rot[0][1] * rel[1] + rot[0][2] * rel[2];
    enu[1] = rot[1][0] * rel[0] + rot[1][1] * rel[1] + rot[1][2] * rel[2];
    enu[2] = rot[2][0] * rel[0] + rot[2][1] * rel[1] + rot[2][2] * rel[2];
    
    return enu;
  }
	
	public double distanceTo(DronePositionKnowledge info) {
		// Horizontal only; u is ignored.
		return Math.sqrt((e - info.e) * (e - info.e) + (n - info.n) * (n - info.n));
	}
    
  /**
   * @return The drone's bearing to the given info in degrees clockwise from north, in [-90, 270]
   */
  public double bearingTo(DronePositionKnowledge info) {
    double dx = info.e - e;
    double dy = info.n - n;
    double angle = Math.atan2( dy, dx );
    double degrees = Math.toDegrees(angle);
    // atan2 measures counterclockwise from east, so 90 minus it is already in [-90, 270) and %
    // changes nothing. Due west gives -90, not 270; due south gives 180.
    return (90.0 - degrees) % 360.0;    
  }
    
	public long gpsAge() {
		return timeStamp - gpsTime;
	}
	
	public long compassAge() {
		return timeStamp - compassTime;
	}
	
	public long navAge() {
		return timeStamp - navTime;
	}
	
	public String toString() {
		String ns = latitude > 0 ? "N" : "S";
		String we = longitude > 0 ? "E" : "W";
		return "("+Math.abs(latitude)+ns+
		", "+Math.abs(longitude)+we+"), "
		+gpsAge()+" msec old, created at "+creationTime();
	}
	
  /**
   * @return A string which can be comma-separated to fill the columns in a log
   */
  public String toLogString() {
    return "" + 
      latitude + "," +
      longitude + "," +
      altitude + "," +
      e + "," + 
      n + "," + 
      u + "," + 
      heading + "," +
      yaw + "," +
      timeStamp + "," +
      gpsTime + "," + 
      compassTime + "," + 
      navTime;
  }
	
}
