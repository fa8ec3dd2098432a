/*
 * Implements Flybehavior for a simulation with no real vehicle link. Connect, takeoff, landing and
 * every movement or rotation command return after one console line, so none of them change
 * position. Position reads and flyto go to a Position3D device, which must be installed with
 * setPositionDev before any of them is called.
 */
package cf.sim.ardrone.devices;

import cf.api.devices.Position3D;
import cf.sim.drone.Flybehavior;

import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.vecmath.Vector3f;

public class SimFlybehavior implements Flybehavior 
{
	/*
		Simulated fly behavior: commands are only printed, positions come from the position device
	*/

	static InetAddress inet_addr;
	
	static DatagramSocket socket;
	
	static int seq = 1;
	
	/**
	 * Holds the last SetSpeed value narrowed to float; it starts at 0 before any SetSpeed call.
	 */
	private float flySpeed = 0;

	public void Connect(String ip)
	{
		System.out.println("SimFlybehavior - Connect "+ ip);
	}

	public void Takeoff() //Takeoff
	{
		System.out.println("SimFlybehavior - Takeoff");
	}

	public void Landing() //Landing
	{
		System.out.println("SimFlybehavior - Landing");
	}

	public void GoDirection(Vector3f vec)
	{
		System.out.println("SimFlybehavior - GoDirection");
	}
	
	public void GoUp() //Up
	{
		System.out.println("SimFlybehavior - GoUp");
	 }

	public void GoDown() //Down
	{
		System.out.println("SimFlybehavior - GoDown");
	}

	public void GoForward() //Forward
	{
		System.out.println("SimFlybehavior - GoForward");
	}

	public void GoBackward() //Backward
	{
		System.out.println("SimFlybehavior - GoBackward");
	}

	public void GoRight() //Right
	{
		System.out.println("SimFlybehavior - GoRight");
	}

	public void GoLeft() //Left
	{
		System.out.println("SimFlybehavior - GoLeft");
	}

	public void RotateRight()
	{
		System.out.println("SimFlybehavior - RotateRight");
	}

	public void RotateLeft()
	{
		System.out.println("SimFlybehavior - RotateLeft");
	}

	public void Hovering()  //Steady
	{
		System.out.println("SimFlybehavior - Hovering");
	}
	
	public void SetSpeed(double speed) //Speed
	{
		flySpeed = (float)speed;
		System.out.println("SimFlybehavior - SetSpeed "+speed);
	}

	/**
	 * The position device that backs posx, posy, posz and flyto; it is null until setPositionDev
	 * installs one.
	 */
	Position3D pos;

	public void setPositionDev(Position3D p)
	{
		pos = p;
	}
	
	public Position3D getPositionDev()
	{
		return pos;
	}
		
	/**
	 * Each coordinate is read straight from the device, so calling this before setPositionDev
	 * throws NullPointerException.
	 */
	public double posx()
	{
		return pos.posx();
	}

	public double posy()
	{
		return pos.posy();
	}

	public double posz()
	{
		return pos.posz();
	}

	/**
	 * The target is handed to the device's move, so when and how the reported coordinates change
	 * is decided by that device, not here.
	 */
	public void flyto(double x, double y, double z)
	{
		pos.move(x,y,z);
	}
}
