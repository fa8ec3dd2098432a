package api;

/**
 * Application that is told when the position it was added to completes a move.
 */
public interface PositionApplication extends CyberApplication {

  public void handlePositionUpdate();

}
