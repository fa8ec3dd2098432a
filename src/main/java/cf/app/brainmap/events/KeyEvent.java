package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * A character typed by the user, for the sketch application.
 */
public class KeyEvent extends ApplicationEvent
{
	public int unicodechar;

	public KeyEvent(int unicodechar)
	{
		super(BrainmapRealWorld.sketchApp, 0.0d);
		this.unicodechar=unicodechar;
	}
}
