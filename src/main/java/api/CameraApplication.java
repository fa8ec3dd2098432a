package api;

/**
 * Application attached to a camera.
 */
public interface CameraApplication extends CyberApplication {

}
