package cf.app.sensorrobots;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimCamera;
import cf.sim.basic.devices.SimMotionSensor;
import cf.sim.basic.devices.SimNoiseSensor;
import cf.sim.basic.devices.SimPosition;

public class SensorWorld extends SimWorld {

	public SensorWorld() {
		// A single root node.
		new RootApp(new SimNode(this, "RootNode"));
		// Two robots. Each has its own camera, position, motion and noise apps on separate nodes,
		// while every device is attached to the robot node.
		for (int i = 0; i < 2; i++) {
			SimNode robot = new SimNode(this, "RobotNode"+i);
			new RobotApp(robot);
			new CameraApp(
					new SimNode(this, "CameraNode"+i), 
					new SimCamera(this, robot, "CameraDev"+i));
			new PositionApp(
					new SimNode(this, "PositionNode"+i), 
					new SimPosition(this, robot, "PositionDev"+i));
			new MotionSensorApp(
					new SimNode(this, "MotionSensorNode"+i), 
					new SimMotionSensor(this, robot, "MotionSensorDev"+i));
			new NoiseSensorApp(
					new SimNode(this, "NoiseSensorNode"+i), 
					new SimNoiseSensor(this, robot, "NoiseSensorDev"+i));
		}
	}

}
