/*
 * Lists the flight commands and position queries that Drone delegates to; Drone drops a repeated
 * Go or Rotate call until another command resets its state.
 */
package cf.real.drone;

import javax.vecmath.Vector3d;

public interface Flybehavior {
	public void Takeoff();
	public void Landing();
	public void GoDirection(Vector3d vec, double turn);
	public void GoUp();
	public void GoDown();
	public void GoForward();
	public void GoBackward();
	public void GoRight();
	public void GoLeft();
	public void RotateRight();
	public void RotateLeft();
	public void Hovering();
	/**
	 * Drone calls this only when the speed differs from the last one it sent.
	 */
	public void SetSpeed(double s);
	public double posx();
	public double posy();
	public double posz();
	public void flyto(double x, double y, double z);
}
