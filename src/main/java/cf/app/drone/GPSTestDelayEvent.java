/*
 * Tells GPSTestApp which step of its staged start to perform once the activation delay passed to
 * ApplicationEvent has elapsed.
 */
package cf.app.drone;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;

class GPSTestDelayEvent extends ApplicationEvent
{
	
	enum STAGE
	{
		WARNING, TAKEOFF, FLIGHT
	}

	public GPSTestDelayEvent(CyberApplication app, double activationDelay, STAGE stage)
	{
		super(app, activationDelay);
		this.stage = stage;
	}
	
	public STAGE stage;
	
}
