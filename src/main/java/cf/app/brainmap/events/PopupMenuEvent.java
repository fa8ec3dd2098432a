package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * The item the user chose in the popup menu of a shape, for the sketch application. A colour of
 * the palette comes as "Edit Color" + PopupMenu.MENU_SEPARATOR + colour.
 */
public class PopupMenuEvent extends ApplicationEvent
{
	public static final String[] menus = {"Delete", "Edit Color"};
	public String menu;

	public PopupMenuEvent(String menu)
	{
		super(BrainmapRealWorld.sketchApp, 0.0d);
		this.menu=menu;
	}
}
