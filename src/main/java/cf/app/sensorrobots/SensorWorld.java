package cf.app.sensorrobots;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimCamera;
import cf.sim.basic.devices.SimMotionSensor;
import cf.sim.basic.devices.SimNoiseSensor;
import cf.sim.basic.devices.SimPosition;
import cf.sim.dtn.LinkType;

public class SensorWorld extends SimWorld {

	public SensorWorld() {
		// A single root node.
		SimNode root = new SimNode(this, "RootNode");
		new RootApp(root);
		// Two robots. Each has its own camera, position, motion and noise apps on separate nodes,
		// while every device is attached to the robot node. The separate nodes are the robot's
		// children, so initialize links them to it; each robot has a wireless link to the root.
		// Knowledge travels over these SimLinks only.
		for (int i = 0; i < 2; i++) {
			SimNode robot = new SimNode(this, "RobotNode"+i);
			new RobotApp(robot);
			handleLinkChange(true, addSymmetricLink(robot, root, LinkType.Wireless));
			new CameraApp(
					new SimNode(this, robot, "CameraNode"+i), 
					new SimCamera(this, robot, "CameraDev"+i));
			new PositionApp(
					new SimNode(this, robot, "PositionNode"+i), 
					new SimPosition(this, robot, "PositionDev"+i));
			new MotionSensorApp(
					new SimNode(this, robot, "MotionSensorNode"+i), 
					new SimMotionSensor(this, robot, "MotionSensorDev"+i));
			new NoiseSensorApp(
					new SimNode(this, robot, "NoiseSensorNode"+i), 
					new SimNoiseSensor(this, robot, "NoiseSensorDev"+i));
		}
	}

}
