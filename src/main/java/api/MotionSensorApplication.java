package api;

/**
 * Application told by its motion sensor each time the sensor detects motion.
 */
public interface MotionSensorApplication extends CyberApplication {

  public void handleMotionUpdate();

}
