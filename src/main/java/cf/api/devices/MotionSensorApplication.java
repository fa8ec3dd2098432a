package cf.api.devices;

import cf.api.CyberApplication;

/**
 * Application told by its motion sensor each time the sensor detects motion.
 */
public interface MotionSensorApplication extends CyberApplication {

	public void handleMotionUpdate();

}
