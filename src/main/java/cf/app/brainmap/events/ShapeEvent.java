/*
 * Application event for a shape change, built with BrainmapRealWorld.brainmapApp and zero delay.
 * It carries two strings and flags for duplicate checking and for shape-only edits.
 */
package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;
import cf.app.brainmap.Shape;

public class ShapeEvent extends ApplicationEvent
{
	public Shape s;
	public String n1=null;
	public String n2=null;
	public boolean checkDuplication;
	public boolean editShapeOnly;

	public ShapeEvent(Shape s,String n1,String n2,boolean checkDuplication,boolean editShapeOnly)
	{
		super(BrainmapRealWorld.brainmapApp, 0.0d);
		this.s=s;
		this.checkDuplication=checkDuplication;
		this.editShapeOnly=editShapeOnly;
		// When only n2 is given, it moves into n1, so n1 is null only when both strings are null.
		if (n1 == null && n2 != null)
		{
			this.n1=n2;
			this.n2=n1;
		}
		else
		{
			this.n1=n1;
			this.n2=n2;
		}
	}
}
