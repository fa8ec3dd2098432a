package api;

/**
 * Simulated camera; an image carries only the current simulation time and the requested area.
 */
public class SimCamera extends SimModel implements Camera {

	public SimCamera(SimWorld world, SimModel parent, String name){
		super(world,parent,name);
	}

	@Override
	public void addApplication(CameraApplication app) {
		addApplication((CyberApplication)app);
	}

	@Override
	public Image takeImage(Area area){
		log("taking image");
		return new Image(time(), area);
	}

}
