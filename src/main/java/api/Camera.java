package api;

/**
 * Camera device that applications attach to; takeImage returns an image of the given area.
 */
public interface Camera {

  public void addApplication(CameraApplication app);

  public String name();

  public String parentname();

  public Image takeImage(Area area);

}
