package cf.api.devices;

/**
 * Camera device that applications attach to; takeImage returns an image of the given area.
 */
public interface Camera {

	public String name();
	public String parentname();

	public void addApplication(CameraApplication app);
	
	public Image takeImage(Area area);
	
}
