package cf.real.drone;

import cf.api.CyberApplication;

/**
 * Marks an application that a real drone can carry.
 */
public interface DroneApplication extends CyberApplication {

}
