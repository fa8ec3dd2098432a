package cf.sim.stage;

/**
 * Reads one robot's Stage laser.
 */
public class LaserInterface {
	/** JNI native declaration; the native library must be loaded beforehand. */
	public static native LaserSampleStage[] _GetSamples(int robot_p);
}
