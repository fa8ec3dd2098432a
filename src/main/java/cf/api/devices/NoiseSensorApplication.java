package cf.api.devices;

import cf.api.CyberApplication;

/**
 * Application told by its noise sensor each time the sensor detects noise.
 */
public interface NoiseSensorApplication extends CyberApplication {

	public void handleNoiseUpdate();

}
