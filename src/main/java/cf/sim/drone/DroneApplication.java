package cf.sim.drone;

import cf.api.CyberApplication;

/**
 * Application told by its drone at each navigation update.
 */
public interface DroneApplication extends CyberApplication {

	public void handleNavigationUpdate();

}
