package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * The absolute path of the file the user chose to attach, for the sketch application.
 */
public class FilePathEvent extends ApplicationEvent
{
	public String abspath;

	public FilePathEvent(String abspath)
	{
		super(BrainmapRealWorld.sketchApp, 0.0d);
		this.abspath=abspath;
	}
}
