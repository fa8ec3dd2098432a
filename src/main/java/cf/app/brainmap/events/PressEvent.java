/*
 * Application event for a left or right pointer press, release or drag at a point. It is built
 * with BrainmapRealWorld.sketchApp and a delay of 0.0.
 */
package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;
import cf.app.brainmap.Point2df;

public class PressEvent extends ApplicationEvent
{
	public Point2df point;
	public ACTION action ;
	public TYPE type;
	public static enum ACTION {PRESS ,RELEASE,DRAG }
	public static enum TYPE {LEFT , RIGHT}

	public PressEvent(Point2df point,ACTION action,TYPE type)
	{
		super(BrainmapRealWorld.sketchApp, 0.0d);
		this.point=point;
		this.action=action;
		this.type=type;
	}
}
