package cf.sim.ardrone.devices;

import cf.common.Model;
import cf.common.World;
import cf.sim.drone.Drone;
import cf.util.video.JPEG;

/**
 * Simulated drone: flies through its SimFlybehavior (which moves the position device); it has no
 * camera, so it records nothing and takes no pictures.
 */
public class SimDrone extends Drone
{
	public SimDrone(World world, Model parent, String name, SimFlybehavior flybehavior)
	{
		super(world, parent, name, flybehavior);
	}

	public void StartRecord(String path)
	{
		System.out.println("SimDrone - StartRecord " + path);
	}

	public void StopRecord()
	{
		System.out.println("SimDrone - StopRecord");
	}

	public JPEG TakePicture()
	{
		return null;
	}
}
