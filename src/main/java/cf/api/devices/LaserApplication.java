/*
 * Adds one callback, handleLaserUpdate, to the CyberApplication contract.
 */
package cf.api.devices;

import cf.api.CyberApplication;

public interface LaserApplication extends CyberApplication {

	public void handleLaserUpdate();

}
