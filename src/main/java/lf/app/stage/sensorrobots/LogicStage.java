/*
 * Builds one simulated robot per node index: a robot node with position and camera child nodes and
 * their devices, a reasoning app on the robot and a device app on each child. The robot node
 * carries the wifi link and its pose is set from the index.
 */
package lf.app.stage.sensorrobots;

import cf.sim.SimNode;
import cf.sim.stage.JavaStageCtrlCyberFramework;
import cf.sim.stage.ModelInterface;
import cf.sim.stage.devices.SimCameraStage;
import cf.sim.stage.devices.SimPositionStage;

class LogicStage extends JavaStageCtrlCyberFramework {
	
	
	public void init() {
   
	    int node_idx = GetNodeIndex();

	    SimNode robot        = new SimNode(this, world(), "robotNode" + node_idx);
	    SimNode position     = new SimNode(this, world(), robot, "positionNode" + node_idx);
	    SimNode camera       = new SimNode(this, world(), robot, "cameraNode" + node_idx);

	    SimPositionStage position_dev = new SimPositionStage(this, world(), robot, "positionDev" + node_idx);
	    SimCameraStage   camera_dev   = new SimCameraStage(this, world(), robot, "cameraDev" + node_idx);
	    
	    new LogicApp(robot);
	    new PositionApp(position, position_dev);
	    new CameraApp(camera, camera_dev);
	    
	    setWifiNode(robot);
	    ModelInterface.SetPose(node_idx, node_idx, node_idx, GetRobotP());
	}
}
