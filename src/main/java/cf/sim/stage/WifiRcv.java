/*
 * Receive callback registered with Stage for each robot. It acts only on WifiMessageCF, logging
 * the message and then reporting its transmission as finished to the link.
 */
package cf.sim.stage;

import cf.sim.SimEngine;

class WifiRcv implements WifiMsgRcvFn{
	JavaStageCtrlCyberFramework ctrl;
	WifiRcv(JavaStageCtrlCyberFramework c){
		ctrl=c;
	}
	WifiRcv(){
		
	}
	public void func(WifiMessageBase msg){

		if(msg instanceof WifiMessageCF){
			WifiMessageCF rcv_msg = (WifiMessageCF) msg;
			SimEngine.log.println(3,"Robot[" 
					+ rcv_msg.recipient_node_index + "] got neighbor["
					+ rcv_msg.sender_node_index + "]'s message, " + "it says :"
					+ rcv_msg.message + ", time: "
					+ SimulationInterface.TimeNow() + " us" + ", bundle ID: "
					+ rcv_msg.tm.payload().logRepLong() + ", link id: "
					+ rcv_msg.tm.link().index() + "\n");
			
			int robot_p = SimulationInterface.GetRobotPVector()[rcv_msg.recipient_node_index];
					
			// A cancelled message marks its transmission as errored before the link is told it
			// finished.
			if(rcv_msg.tm_cancled){
				rcv_msg.tm.SetError();
			}
			rcv_msg.tm.link().handleTransmitted_stage(rcv_msg.tm);
		}
	}
}
