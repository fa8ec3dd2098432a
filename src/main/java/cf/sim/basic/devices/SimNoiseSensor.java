package cf.sim.basic.devices;

import cf.api.CyberApplication;
import cf.api.devices.NoiseSensorApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimWorld;

/**
 * Simulated noise sensor. It detects noise at exponentially distributed intervals with mean
 * MeanDetectionInterval, from the start of the simulation on, and tells each
 * NoiseSensorApplication added to it through handleNoiseUpdate.
 */
public class SimNoiseSensor extends Model
{
	private static final double MeanDetectionInterval = 10.0;

	public SimNoiseSensor(SimWorld world, Model parent, String name)
	{
		super(world,parent,name);
	}

	public void addApplication(NoiseSensorApplication app)
	{
		addApplication((CyberApplication)app);
	}

	public void initialize()
	{
		postEvent(SimEngine.dist.sampleExpWithMean(MeanDetectionInterval));
	}

	protected void handleEvent()
	{
		log("noise detected");
		for(CyberApplication app : allApplications())
		{
			if(app instanceof NoiseSensorApplication)
			{
				((NoiseSensorApplication)app).handleNoiseUpdate();
			}
		}
		postEvent(SimEngine.dist.sampleExpWithMean(MeanDetectionInterval));
	}

}
