package cf.sim.basic.devices;

import cf.api.CyberApplication;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;
import cf.api.devices.Image;
import cf.common.Model;
import cf.sim.SimWorld;

/**
 * Simulated camera; an image carries only the current model time and the requested area.
 */
public class SimCamera extends Model implements Camera
{
	public SimCamera(SimWorld world, Model parent, String name)
	{
		super(world,parent,name);
	}

	public void addApplication(CameraApplication app)
	{
		addApplication((CyberApplication)app);
	}

	public Image takeImage(Area area)
	{
		log("taking image");
		return new Image(time(), area);
	}

}
