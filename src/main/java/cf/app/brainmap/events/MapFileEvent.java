/*
 * Application event that carries a save or load request and its file path, built with
 * BrainmapRealWorld.sketchApp and a delay of 0.0.
 */
package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

public class MapFileEvent extends ApplicationEvent
{
	public TYPE type;
	public String path;
	public static enum TYPE   {
		SAVE , LOAD
	}
	
	public MapFileEvent(TYPE type,String path) 
	{
		super(BrainmapRealWorld.sketchApp, 0.0d);
		this.type=type;
		this.path=path;
	}
}
