package cf.sim.stage;

import cf.util.Log;

/**
 * Drives one robot's Stage position model through native calls keyed by robot_p.
 */
public class PositionInterface {
	/** Construct the PositionInterface class without a Stage Model; this is not allowed and exits. */
	PositionInterface(){
		Log.stdout.println("Model pointer should be set up");
		System.exit(1);
	}
	int robot_p;
	/** Construct the Model, and associate it with the Stage Model */
	PositionInterface(JavaStageCtrl ctrl){
		robot_p = ctrl.GetRobotP();
	}
	/** send speed vector (vx, vy, va) to a robot */
	public void SetSpeed(double x, double y, double a){
		_SetSpeed(x,y,a,robot_p);
	}
	/** go to the position */
	public void GoTo(double x, double y, double a){
		_GoTo(x,y,a,robot_p);
	}
	/** set the turn speed of the model */
	public void SetTurnSpeed(double a){
		_SetTurnSpeed(a,robot_p);
	}
	/** Stop the Model */
	public void Stop(){
		_Stop(robot_p);
	}
	/** Define the Stop operation, zero out velocities */
	public static void _Stop(int robot_p){
		_SetSpeed(0,0,0,robot_p);
	}
	/** JNI native declaration; the native library must be loaded beforehand. */
	public static native void _SetSpeed(double x, double y, double a, int robot_p);
	public static native void _GoTo(double x, double y, double a, int robot_p);
	public static native void _SetTurnSpeed(double a, int robot_p);
}
