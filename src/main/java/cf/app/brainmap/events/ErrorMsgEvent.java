package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * An error message for the user, shown by the sketch application.
 */
public class ErrorMsgEvent extends ApplicationEvent
{
	public String msg;

	public ErrorMsgEvent(String msg)
	{
		super(BrainmapRealWorld.sketchApp, 0.0d);
		this.msg=msg;
	}
}
