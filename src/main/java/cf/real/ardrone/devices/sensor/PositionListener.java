package cf.real.ardrone.devices.sensor;

/**
 * Receives the positions a filter chain passes on.
 */
public interface PositionListener {
	public void positionUpdate(DronePositionKnowledge update);
}
