/*
 * Drives a real AR.Drone: each command logs a CONTROL entry and sends the matching ARDrone call,
 * and an I/O failure ends the process. Movement commands build a vector from flySpeed and go
 * through GoDirection, which normalises the vector, rescales it to flySpeed and maps it onto the
 * drone's axes. The drone handle is set by RealDrone.Connect and the position device by
 * setPositionDev. The position getters and flyto delegate to that device, so both must be set
 * before they are used.
 */
package cf.real.ardrone.devices;

import cf.api.devices.Position3D;
import cf.real.drone.Flybehavior;

import com.codeminders.ardrone.ARDrone;

import java.io.IOException;

import javax.vecmath.Vector3d;

/**
 * Flybehavior that controls a real AR.Drone.
 *
 */

public class RealFlybehavior implements Flybehavior{

	/**
	 * Starts at 0, so every movement and rotation is zero until SetSpeed is called.
	 */
	protected double flySpeed = 0; // default fly speed
	ARDrone drone;
	Position3D pos;
	
	@Override
	public void Takeoff(){		
		System.out.println("RealFlybehavior - Takeoff");
        FlightLog.record(FlightLog.LOG_TYPE.CONTROL, "Takeoff");
		try {
			drone.trim(); //get it ready
			drone.takeOff();	
		} catch (Exception e) {
			System.out.println("Exception - Takeoff");
            System.out.println(e.toString());
			// Any failure here, including an unset drone handle, exits the process with status 0.
			System.exit(0);
		}
	}
	
	@Override
	public void Landing(){		
		System.out.println("RealFlybehavior - Landing");
        FlightLog.record(FlightLog.LOG_TYPE.CONTROL, "Landing");
		try {
			drone.land();	
		} catch (Exception e) {
			System.out.println("Exception - Landing");
			System.exit(0);
		}
	}
	
	@Override
	public void GoDirection(Vector3d vec, double turn){
		// A zero vector is left alone because it cannot be normalised, and the caller's vector is
		// changed in place. GoUp at speed 0.5 gives (0,0.5,0), which is normalised to (0,1,0) and
		// scaled back to (0,0.5,0).
		if(vec.length() > 0) vec.normalize();
		vec.scale(flySpeed);				// vec x = right or left | vec.y = up or down | vec.z = forward or backward | 
		FlightLog.record(FlightLog.LOG_TYPE.CONTROL, "Go," + vec.x + "," + vec.y + "," + vec.z + "," + turn);
		//Note - drone coordinates are not the same as FWD,UP,LR coordinates - remember to flip z/y
		try {
			// The second argument gets the negated forward component and the third gets the
			// vertical one; turn is passed unscaled.
			drone.move((float)vec.x, (float)(-vec.z), (float)(vec.y), (float)turn);
		} catch (IOException e) {
			System.out.println("Exception - GoDirection");
			System.exit(0);
		}
	}
	
	@Override
	public void GoUp() {
		System.out.println("RealFlybehavior - GoUp at " + flySpeed);
		GoDirection(new Vector3d(0, flySpeed, 0), 0);
	}
	
	@Override
	public void GoDown() {
		System.out.println("RealFlybehavior - GoDown at " + flySpeed);
		GoDirection(new Vector3d(0, -flySpeed, 0), 0);
	}
	
	@Override
	public void GoForward(){
		GoDirection(new Vector3d(0, 0, flySpeed), 0);
	}
	
	@Override
	public void GoBackward(){
		GoDirection(new Vector3d(0, 0, -flySpeed), 0);
	}
	
	@Override
	public void GoRight(){
		System.out.println("RealFlybehavior - GoRight at " + flySpeed);
		GoDirection(new Vector3d(flySpeed, 0, 0), 0);
	}
	
	@Override
	public void GoLeft(){
		System.out.println("RealFlybehavior - GoLeft at " + flySpeed);
		GoDirection(new Vector3d(-flySpeed, 0, 0), 0);
	}
	
	@Override
	public void RotateRight(){
		GoDirection(new Vector3d(0, 0, 0), flySpeed);
	}
	
	@Override
	public void RotateLeft(){
		GoDirection(new Vector3d(0, 0, 0), -flySpeed);
	}
	
	@Override
	public void Hovering(){
		System.out.println("RealFlybehavior - Hovering");
        FlightLog.record(FlightLog.LOG_TYPE.CONTROL, "Hovering");
		try {
			drone.hover();	
		} catch (IOException e) {
			System.out.println("Exception - Hovering");
			System.exit(0);
		}
	}
	
	@Override
	public void SetSpeed(double speed){
		flySpeed = speed;
	}

	public void setPositionDev(Position3D pos) {
		this.pos=pos;
	}
    public Position3D getPositionDev() {
        return pos;
    }
    @Override
    public double posx() {
		return pos.posx();
	}
	@Override
	public double posy() {
		return pos.posy();
	}

	@Override
	public double posz() {
		return pos.posz();
	}

	@Override
	public void flyto(double x, double y, double z) {
		System.out.println("RealFlybehavior - flyto "+x+", "+y+", "+z);
		pos.move(x, y, z);
	}
}
