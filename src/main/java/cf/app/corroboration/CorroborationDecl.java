package cf.app.corroboration;

/**
 * Implements a corroboration processing app per sensor node and a beacon node.
 * Sensor apps can make readings individually, but most of them do so with 
 * a relatively high false alarm.  Corroboration app makes a corroborated 
 * detection when there are at least MIN_CORR other sensor readings within MAX_DIST 
 * of the local one with a corroboration support (i.e. reading above set 
 * threshold).
 * Beacon app is a mobile sensor that is capable to send position updates; a 
 * reading from beacon triggers sensed value for the corresponding corroboration 
 * app.
 */
public interface CorroborationDecl {

	/**
	 * Capacity of each app's neighbour arrays.
	 */
	int MAX_NODES = 256;

	// sample grid for a sensor field
    int GRID_SIZE = 4;                      // sensor grid size is SIZE x SIZE

    // sensor detects an event with SENSOR_FA_PROB probability
    double SENSOR_FA_PROB = 0.05;          // 5% chance of false alarm
        
    /* cyber app parameters */
    double MAX_DIST = 2.0; // maximum distance to identify neighbors
    /**
     * Counts other sensors only; the local one is not included.
     */
    int MIN_CORR = 3;           // minimum number of corroborating sensors
    double UPDATE_PERIOD = 10.0;
    
    /**
     * Inclusive range used both for beacon-to-sensor ranging and for a sensor's beacon test.
     */
    double DETECT_RADIUS = 1.0; // radius of sensor coverage
    
    // beacon parameters
    double INIT_BEACON_XPOS = 2.0;
    double INIT_BEACON_YPOS = 2.0;
    /**
     * The beacon's first event fires at time 20.
     */
    double INIT_BEACON_DELAY = 20.0;
    /**
     * When false, the beacon reposts its fixed position every BEACON_UPDATE_PERIOD.
     */
    boolean MOBILE_BEACON = false;          // mobile or static beacon
    double BEACON_UPDATE_PERIOD = 5.0;
}
