/*
 * Builds a simulated world with one root node and one robot. The robot's camera, position,
 * motion-sensor and noise-sensor child nodes each run an app bound to its own simulated device.
 * Robot and root share a wireless link and both sit as tokens in a mobility net of five places, pa
 * to pe, with transitions between neighbouring places. Contacts attach the link, in both
 * directions, to each adjacent pair of places and to each place paired with itself.
 */
package cf.app.pn.sensorrobots;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimCamera;
import cf.sim.basic.devices.SimMotionSensor;
import cf.sim.basic.devices.SimNoiseSensor;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.pn.Place;
import cf.sim.pn.SimMobility;
import cf.sim.pn.devices.SimPositionMobility;

public class SensorWorld extends SimWorld{

  public SensorWorld() {
	SimNode root = new SimNode(this, "RootNode");
	new RootApp(root);
	
	// The array and loop are sized for one robot, and the link and mobility setup below refer to
	// robot[0] directly.
	SimNode robot[] = new SimNode[1];
	for (int i=0; i<1; i++){
	  robot[i] = new SimNode(this, "RobotNode" + i);

	  SimNode cam = new SimNode(this, robot[i], "CameraNode" + i);
	
	  SimNode position = new SimNode(this, robot[i], "PositionNode" + i);
	
	  SimNode motion_sensor = new SimNode(this, robot[i], "MotionSensorNode" + i);
	  SimNode noise_sensor = new SimNode(this, robot[i], "NoiseSensorNode" + i);
	  
	  new RobotApp(robot[i]);
	
	  new CameraApp(cam, new SimCamera(this, robot[i], "CameraDev" + i));
	  new PositionApp(position, new SimPositionMobility(this, robot[i], "PositionDev" + i));
	
	  new MotionSensorApp(motion_sensor, new SimMotionSensor(this, robot[i], "MotionSensorDev" + i));
	  new NoiseSensorApp(noise_sensor, new SimNoiseSensor(this, robot[i], "NoiseSensorDev" + i));
	}

	SimLink l = addSymmetricLink(robot[0], root, LinkType.Wireless);
	handleLinkChange(true, l);
	SimLink r = l.reverse();
	SimMobility rs = new SimMobility(this);
	Place PA = rs.addPlace("pa");
	Place PB = rs.addPlace("pb");
	Place PC = rs.addPlace("pc");
	Place PD = rs.addPlace("pd");
	Place PE = rs.addPlace("pe");
	// Both tokens start in pa; the robot's PositionApp then requests pb, which the net reaches
	// through st_ab.
	rs.addToken(PA, root);
	rs.addToken(PA, robot[0]);
	
	rs.addTransition(PA, "st_ab", PB);
	rs.addTransition(PB, "st_bc", PC);
	rs.addTransition(PB, "st_be", PE);
	rs.addTransition(PE, "st_ed", PD);
	rs.addTransition(PB, "st_ba", PA);
	rs.addTransition(PC, "st_cb", PB);
	rs.addTransition(PE, "st_eb", PB);
	rs.addTransition(PD, "st_de", PE);
	  
	rs.addSymmetricContact(l, PA, PB);
	rs.addSymmetricContact(r, PA, PB);
	rs.addSymmetricContact(l, PB, PC);
	rs.addSymmetricContact(r, PB, PC);
	rs.addSymmetricContact(l, PB, PE);
	rs.addSymmetricContact(r, PB, PE);
	rs.addSymmetricContact(l, PE, PD);
	rs.addSymmetricContact(r, PE, PD);

	rs.addContact(l, PA, PA);
	rs.addContact(r, PA, PA);
	rs.addContact(l, PB, PB);
	rs.addContact(r, PB, PB);
	rs.addContact(l, PC, PC);
	rs.addContact(r, PC, PC);
	rs.addContact(l, PD, PD);
	rs.addContact(r, PD, PD);
	rs.addContact(l, PE, PE);
	rs.addContact(r, PE, PE);
	rs.setup();
  }
}
