package cf.sim.stage;

import cf.util.Log;

/**
 * Reads energy values from Stage for one robot, using the robot_p handle taken from the
 * controller.
 */
public class PowerPackInterface {
	/** Construct the PowerPackInterface class without a Stage Model; this is not allowed and exits. */
	PowerPackInterface(){
		Log.stdout.println("Model pointer should be set up");
		System.exit(1);
	}
	int robot_p;
	/** Construct the Model, and associate it with the Stage Model */
	PowerPackInterface(JavaStageCtrl ctrl){
		robot_p = ctrl.GetRobotP();
	}
	
	/** get energy stored */
	public double GetStored(){
		return _GetStored(robot_p);
	}

	/** get energy dissipated */
	public double GetDissipated(){
		return _GetDissipated(robot_p);
	}

	/** JNI native declaration; the native library must be loaded beforehand. */
	public static native double _GetStored(int robot_p);
	public static native double _GetDissipated(int robot_p);
}
