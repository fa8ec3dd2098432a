package api;

/**
 * Application told by its noise sensor each time the sensor detects noise.
 */
public interface NoiseSensorApplication extends CyberApplication {

  public void handleNoiseUpdate();

}
