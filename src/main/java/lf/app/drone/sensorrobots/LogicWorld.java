/*
 * Drone world that, after the parent setup, attaches the logic app to the drone node, a position
 * app to the position node, and a camera app on a camera node created under the drone node.
 */
package lf.app.drone.sensorrobots;

import cf.app.drone.DronePositionApp;
import cf.app.drone.DronePositionWorld;
import cf.real.RealNode;
import cf.real.ardrone.devices.RealCamera;
import cf.real.ardrone.devices.sensor.ENUPosition;

public class LogicWorld extends DronePositionWorld {
	public LogicWorld(String ipAddress,
			ENUPosition initENU,DronePositionApp.APP_MODE mode) {
		super(ipAddress,initENU,mode);
		System.out.println("CreateLogicWorld");
		new LogicApp(droneNode);
		new PositionApp(positionNode, droneapp);
		RealNode cam = new RealNode(this, droneNode, "cameraNode");
		new CameraApp(cam, new RealCamera(this, droneNode, "CameraDev",drone));
	}
}
