package cf.sim.stage;

import cf.util.Log;

/**
 * Wraps the Stage model of one robot. The static methods take the robot handle directly.
 */
public class ModelInterface {
	/** Construct the Model class without a Stage Model; this is not allowed and exits. */
	ModelInterface(){
		Log.stdout.println("Model pointer should be set up");
		System.exit(1);
	}
	int robot_p;
	/** Construct the Model, and associate it with the Stage Model */
	ModelInterface(JavaStageCtrl ctrl){
		robot_p = ctrl.GetRobotP();
	}
	/** Get the pose of the model from Stage */
	public Pose GetPose(){
		return _GetPose(robot_p);
	}
	public void Say(String str){
		_Say(str,robot_p);
	}
	/**
	 * The two-argument form passes z as 0, and both forms pass 0 as the last Pose value.
	 */
	public static void SetPose(double x,double y,int robot_p){
		_SetPose(new Pose(x,y,0,0),robot_p);
	}
	public static void SetPose(double x,double y,double z,int robot_p){
		_SetPose(new Pose(x,y,z,0),robot_p);
	}
	/** JNI native declaration; the native library must be loaded beforehand. */
	public static native Pose _GetPose(int robot_p);
	public static native void _Say(String str, int robot_p);
	public static native String GetName(int robot_p);
	public static native void _SetPose(Pose pose, int robot_p);
}
