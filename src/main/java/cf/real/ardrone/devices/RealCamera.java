/*
 * Camera device for a real drone: it joins the world model and, when asked for an image, takes a
 * picture through the RealDrone it was built with. Camera applications are registered through the
 * generic Model application list.
 */
package cf.real.ardrone.devices;

import cf.api.CyberApplication;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;
import cf.api.devices.Image;
import cf.common.Model;
import cf.real.RealWorld;

public class RealCamera extends Model implements Camera {
	RealDrone drone;


	public RealCamera(RealWorld world, RealDrone drone) {
		super(world);
		this.drone = drone;

	}

	public RealCamera(RealWorld world, String name, RealDrone drone) {
		super(world, name);
		this.drone = drone;
	}

	public RealCamera(RealWorld world, Model parent, String name, RealDrone drone) {
		super(world, parent, name);
		this.drone = drone;
	}

	@Override
	public void addApplication(CameraApplication app) {
		addApplication((CyberApplication)app);
	}

	@Override
	public Image takeImage(Area area) {
		String filename = area.name() + "-" + area.posx() + "_"+area.posy();
		// The area is not passed to the drone; the image returned is the latest frame held by the
		// drone's recorder.
		return drone.TakePicture().getImage();
	}

}
