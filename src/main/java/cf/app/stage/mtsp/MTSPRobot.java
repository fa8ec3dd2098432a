/*
 * Builds one simulated robot. A robot node runs RobotApp with position and text devices, and a
 * child node runs OptimizingTSPApp. The robot node becomes the Wi-Fi node, and the starting pose
 * is derived from the node index.
 */
package cf.app.stage.mtsp;

import cf.sim.SimNode;
import cf.sim.stage.JavaStageCtrlCyberFramework;
import cf.sim.stage.ModelInterface;
import cf.sim.stage.devices.SimPositionStage;
import cf.sim.stage.devices.SimTextStage;

class MTSPRobot extends JavaStageCtrlCyberFramework {
    @Override
    public void init() {
	int node_idx = GetNodeIndex();
	SimNode robot = new SimNode(this, 
				    world(),
				    "\033[3"+(node_index+1)+"mRobotNode_" + node_idx);

	SimNode opt = new SimNode(this,
				  world(),
				  robot,
				  "OptNode_" + node_idx);
	SimPositionStage position_dev = new SimPositionStage(this,
							    world(),
							    robot,
							    "PositionDev_"+node_idx);
	
	SimTextStage text_dev = new SimTextStage(this,
						 world(),
						 robot,
						 "TextDev_" + node_idx);
	new RobotApp(robot, node_idx, position_dev, text_dev);
	new OptimizingTSPApp(opt);
	this.setWifiNode(robot);
	// Node 1 starts at (0, 0) and node 2 at (3, -1). Each index step moves x by 3 and y by -1.
	ModelInterface.SetPose(node_idx*3-3, 0-node_idx+1, GetRobotP());
    }
	 
}
