package api;

/**
 * Simulated motion sensor. It detects motion at exponentially distributed intervals with mean
 * MeanDetectionInterval, from the start of the simulation on, and tells each
 * MotionSensorApplication added to it through handleMotionUpdate.
 */
public class SimMotionSensor extends SimModel {

	private static final double MeanDetectionInterval = 10.0;

	public SimMotionSensor(SimWorld world, SimModel parent, String name){
		super(world,parent,name);
	}

	public void addApplication(MotionSensorApplication app) {
		addApplication((CyberApplication)app);
	}

	@Override
	public void initialize(){
		postEvent(Dist.dist.sampleExpWithMean(MeanDetectionInterval));
	}

	@Override
	protected void handleEvent(){
		log("motion detected");
		for(CyberApplication app : allApplications()){
			if (app instanceof MotionSensorApplication){
				((MotionSensorApplication) app).handleMotionUpdate();
			}
		}
		postEvent(Dist.dist.sampleExpWithMean(MeanDetectionInterval));
	}

}
