package cf.sim.stage;

import cf.util.Log;

public class SimulationInterface {
	SimulationInterface(){
		Log.stdout.println("Model pointer should be set up");
		System.exit(1);
	}
	int robot_p;
	SimulationInterface(JavaStageCtrl ctrl){
		robot_p = ctrl.GetRobotP();
	}
	private static int num_robot_p;

	/**
	 * Fixed capacity of 100, and only the first GetNumRobotP() entries are meaningful. The array
	 * itself is returned, not a copy.
	 */
	private static int[] robot_p_vec = new int[100];
		
	public static int GetNumRobotP(){
		return num_robot_p;
	}
	public static int[] GetRobotPVector(){
		return robot_p_vec;
	}
	
	/** Return the floorplan size of the simulation world. The data type is a pair of floating number, x-length and y-length repectively
	 */
	public static native Size _GetFloorplanSize(int robot_p);
	
	/**
	 * A callback with an infinite time is never registered.
	 */
	public static void add_ap_callback(double time,ApCallback cb){
		if(time!=Double.POSITIVE_INFINITY){
			_add_ap_callback(time,cb);
		}
	}
	
	public static native void _add_ap_callback(double time,ApCallback cb);

	public static native long TimeNow();	
}
