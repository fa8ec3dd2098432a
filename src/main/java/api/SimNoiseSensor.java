package api;

/**
 * Simulated noise sensor. It detects noise at exponentially distributed intervals with mean
 * MeanDetectionInterval, from the start of the simulation on, and tells each
 * NoiseSensorApplication added to it through handleNoiseUpdate.
 */
public class SimNoiseSensor extends SimModel {

	private static final double MeanDetectionInterval = 10.0;

	public SimNoiseSensor(SimWorld world, SimModel parent, String name){
		super(world,parent,name);
	}

	public void addApplication(NoiseSensorApplication app) {
		addApplication((CyberApplication)app);
	}

	@Override
	public void initialize(){
		postEvent(Dist.dist.sampleExpWithMean(MeanDetectionInterval));
	}

	@Override
	protected void handleEvent(){
		log("noise detected");
		for(CyberApplication app : allApplications()){
			if (app instanceof NoiseSensorApplication){
				((NoiseSensorApplication) app).handleNoiseUpdate();
			}
		}
		postEvent(Dist.dist.sampleExpWithMean(MeanDetectionInterval));
	}

}
