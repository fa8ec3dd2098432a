/*
 * Per-robot wrapper over static native Stage Wi-Fi calls. The constructor stores the controller's
 * robot pointer, and each instance method passes it to the matching native. The natives can also
 * be called directly with any robot pointer, as the controller does for link info and receive
 * callbacks.
 */
package cf.sim.stage;

import cf.util.Log;

public class WifiInterface {
	/**
	 * Building one without a controller ends the process.
	 */
	WifiInterface(){
		Log.stdout.println("Model pointer should be set up");
		System.exit(1);
	}
	int robot_p;
	WifiInterface(JavaStageCtrl ctrl){
		robot_p = ctrl.GetRobotP();
	}	
	public WifiConfig GetConfig(){
		return _GetConfig(robot_p);
	}	
	public void SendBroadcastMessage(WifiMessageBase to_send){
		_SendBroadcastMessage(to_send,robot_p);
	}
	public void add_rcv_msg_fn(WifiMsgRcvFn fn){
		_add_rcv_msg_fn(fn,robot_p);
	}

	public void SendUnicastMessage(WifiMessageBase to_send){
		_SendUnicastMessage(to_send,robot_p);
	}
	public WifiNeighbor[] GetLinkInfo(){
		return _GetLinkInfo(robot_p);
	}
	
	public static native WifiNeighbor[] _GetLinkInfo(int robot_p);
	public static native WifiConfig _GetConfig(int robot_p);
	public static native void _SendBroadcastMessage(WifiMessageBase to_send,int robot_p);
	public static native void _SendUnicastMessage(WifiMessageBase to_send,int robot_p);
	public static native void _add_rcv_msg_fn(WifiMsgRcvFn fn,int robot_p);
}
