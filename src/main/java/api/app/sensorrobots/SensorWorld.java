/*
 * Builds one root node running a RootApp, and two robots. Each robot node runs a RobotApp. The
 * robot's camera, position, motion and noise devices are attached to the robot, but each device is
 * served by an application on its own separate node, so every robot brings five nodes.
 */
package api.app.sensorrobots;

import api.SimCamera;
import api.SimMotionSensor;
import api.SimNode;
import api.SimNoiseSensor;
import api.SimPosition;
import api.SimWorld;

public class SensorWorld extends SimWorld {
	
	public SensorWorld() {
		new RootApp(
				new SimNode(this,"RootNode"));
		
		for (int i = 0; i < 2; i++ ) {
			SimNode robot = new SimNode(this,"RobotNode"+i);
			new RobotApp(robot);
			new CameraApp(
					new SimNode(this,"CameraNode" + i),
					new SimCamera(this,robot,"CameraDev"+i));
			new PositionApp(
					new SimNode(this,"PositionNode" + i),
					new SimPosition(this,robot,"PositionDev"+i));
			new MotionSensorApp(
					new SimNode(this,"MotionSensorNode"+i),
					new SimMotionSensor(this,robot,"MotionSensorDev"+i));
			new NoiseSensorApp(
					new SimNode(this,"NoiseSensorNode"+i),
					new SimNoiseSensor(this,robot,"NoiseSensorDev"+i));
		}
	}	
}
