/*
 * Stands in for a real drone's flight control: each command prints a console line and writes a
 * CONTROL entry to FlightLog instead of driving hardware. Movement and rotation commands build a
 * vector or turn value from the current flySpeed and pass it to GoDirection, which only logs it.
 * RealDrone.Connect checks for this type so it can skip its connection retry loop.
 */
package cf.real.ardrone.devices;

import javax.vecmath.Vector3d;

public class DummyFlybehavior extends RealFlybehavior {
	@Override
	public void Takeoff(){
		System.out.println("Dummy - Takeoff");
        FlightLog.record(FlightLog.LOG_TYPE.CONTROL, "Takeoff");
	}
	
	@Override
	public void Landing(){
		System.out.println("Dummy - Landing");
        FlightLog.record(FlightLog.LOG_TYPE.CONTROL, "Landing");
	}
	
	@Override
	public void GoDirection(Vector3d vec, double turn){
        // Unlike the parent, the vector is logged as given, without normalising or scaling, so
        // GoUp at speed 0.5 logs Go,0.0,0.5,0.0,0.0.
        FlightLog.record(FlightLog.LOG_TYPE.CONTROL, "Go," + vec.x + "," + vec.y + "," + vec.z + "," + turn);
	}

	@Override
	public void GoUp(){
		System.out.println("Dummy - GoUp at " + flySpeed);
		GoDirection(new Vector3d(0, flySpeed, 0), 0);
	}
	
	@Override
	public void GoDown(){
		System.out.println("Dummy - GoDown at " + flySpeed);
		GoDirection(new Vector3d(0, -flySpeed, 0), 0);
	}

	@Override
	public void GoForward(){
		System.out.println("Dummy - GoForward at " + flySpeed);
		GoDirection(new Vector3d(0, 0, flySpeed), 0);
	}
	
	@Override
	public void GoBackward(){
		System.out.println("Dummy - GoBackward at " + flySpeed);
		GoDirection(new Vector3d(0, 0, -flySpeed), 0);
	}
	
	@Override
	public void GoRight(){
		System.out.println("Dummy - GoRight at " + flySpeed);
		GoDirection(new Vector3d(flySpeed, 0, 0), 0);
	}
	
	@Override
	public void GoLeft(){
		System.out.println("Dummy - GoLeft at " + flySpeed);
		GoDirection(new Vector3d(-flySpeed, 0, 0), 0);
	}
	
	@Override
	public void RotateRight(){
		System.out.println("Dummy - RotateRight at " + flySpeed);
		// Rotation passes a zero vector and uses flySpeed as the turn value; RotateLeft negates
		// it.
		GoDirection(new Vector3d(0, 0, 0), flySpeed);
	}
	
	@Override
	public void RotateLeft(){
		System.out.println("Dummy - RotateLeft at " + flySpeed);
		GoDirection(new Vector3d(0, 0, 0), -flySpeed);
	}
	
	@Override
	public void Hovering(){
		System.out.println("Dummy - Hovering");
        FlightLog.record(FlightLog.LOG_TYPE.CONTROL, "Hovering");
	}
	
	@Override
	public void SetSpeed(double speed){
		flySpeed = speed;
	}

}
