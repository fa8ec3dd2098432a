package cf.sim.basic.devices;

import cf.api.CyberApplication;
import cf.api.devices.MotionSensorApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimWorld;

/**
 * Simulated motion sensor. It detects motion at exponentially distributed intervals with mean
 * MeanDetectionInterval, from the start of the simulation on, and tells each
 * MotionSensorApplication added to it through handleMotionUpdate.
 */
public class SimMotionSensor extends Model
{
	private static final double MeanDetectionInterval = 10.0;

	public SimMotionSensor(SimWorld world, Model parent, String name)
	{
		super(world,parent,name);
	}

	public void addApplication(MotionSensorApplication app)
	{
		addApplication((CyberApplication)app);
	}

	public void initialize()
	{
		postEvent(SimEngine.dist.sampleExpWithMean(MeanDetectionInterval));
	}

	protected void handleEvent()
	{
		log("motion detected");
		for(CyberApplication app : allApplications())
		{
			if(app instanceof MotionSensorApplication)
			{
				((MotionSensorApplication)app).handleMotionUpdate();
			}
		}
		postEvent(SimEngine.dist.sampleExpWithMean(MeanDetectionInterval));
	}

}
