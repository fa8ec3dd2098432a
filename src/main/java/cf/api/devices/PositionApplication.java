package cf.api.devices;

import cf.api.CyberApplication;

/**
 * Application told by its position device when the position changes.
 */
public interface PositionApplication extends CyberApplication {

	public void handlePositionUpdate();

}
