package cf.sim.stage;

import cf.util.Log;

/**
 * Wraps the Stage camera of one robot, identified by the robot_p handle taken from the controller.
 */
public class CameraInterface {
	/** Construct the CameraInterface class without a Stage Model; this is not allowed and exits. */
	CameraInterface(){
		Log.stdout.println("Model pointer should be set up");
		System.exit(1);
	}
	int robot_p;
	/** Construct the CameraInterface class, and associate it with the Stage Model */
	CameraInterface(JavaStageCtrl ctrl){
		robot_p = ctrl.GetRobotP();
	}
	/** Get the width of current frame */
	public int getWidth(){
		return _getWidth(robot_p);
	}
	
	/** Get the height of current frame */
	public int getHeight(){
		return _getHeight(robot_p);
	}
	
	/** Get the depth of each point in the frame */
	public float[] FrameDepth(){
		return _FrameDepth(robot_p);
	}
	
	/** Get the color bytes of the current frame */
	public byte[] FrameColor(){
		return _FrameColor(robot_p);
	}
	/** JNI native declaration; the native library must be loaded beforehand. */
	public static native float[] _FrameDepth(int robot_p);
	/** JNI native declaration; the native library must be loaded beforehand. */
	public static native byte[] _FrameColor(int robot_p); 
	/**
	 * Frame dimensions for interpreting the arrays from FrameDepth and FrameColor.
	 */
	public static native int _getWidth(int robot_p);
	public static native int _getHeight(int robot_p);
}
