/*
 * Strategy that a Drone forwards its commands to: connect, takeoff and landing, step moves and
 * rotations, hovering, speed, three position reads and flying to a point. Each implementation
 * decides whether the commands drive a vehicle or are only simulated.
 */
package cf.sim.drone;

public interface Flybehavior
{	
	public void Connect(String ip);

	public void Takeoff(); //Takeoff

	public void Landing(); //Landing
	
	public void GoUp(); //Up

	public void GoDown(); //Down

	public void GoForward(); //Forward

	public void GoBackward(); //Backward

	public void GoRight(); //Right

	public void GoLeft(); //Left
	
	public void RotateRight();
	
	public void RotateLeft();

	public void Hovering();  //Steady

	public void SetSpeed(double speed);

	public double posx();
	
	public double posy();	

	public double posz();
	
	public void flyto(double x, double y, double z);
	
}
