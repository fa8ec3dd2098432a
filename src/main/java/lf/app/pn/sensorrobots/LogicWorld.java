/*
 * Builds the simulated world. Each of the two robots carries a logic app, plus camera, position,
 * motion and noise sensor apps on child nodes with their simulated devices. A Petri-net mobility
 * model covers places a to e. All robots start at place a and move along a-b, b-c, b-e and e-d in
 * both directions, matching the adjacency facts seeded by LogicApp. Each pair of robots shares a
 * discovered link, whose contacts are registered for neighbouring places and for each place with
 * itself.
 */
package lf.app.pn.sensorrobots;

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

public class LogicWorld extends SimWorld{
	public LogicWorld() {
		double cost = 1, latency = 0.0, bandwidth = 100000, errorRate = 0.0;
		int nRobots = 2;
		
		SimNode[] robot = new SimNode[nRobots];
		
		for(int i = 0; i < nRobots; i++) {
			// The robotNode prefix matters, because LogicApp seeds the interest goal only on the
			// node named robotNode0.
			robot[i] = new SimNode(this, "robotNode" + i);
			SimNode cam = new SimNode(this, robot[i], "cameraNode" + i);
			SimNode position = new SimNode(this, robot[i], "positionNode" + i);
			SimNode motion_sensor = new SimNode(this, robot[i], "motionSensorNode" + i);
			SimNode noise_sensor = new SimNode(this, robot[i], "noiseSensorNode" + i);
			new LogicApp(robot[i]);
			new CameraApp(cam, new SimCamera(this, robot[i], "CameraDev" + i));
			new PositionApp(position, new SimPositionMobility(this,robot[i],"PositionDev" + i));
			new MotionSensorApp(motion_sensor, new SimMotionSensor(this, robot[i], "MotionSensorDev" + i));
			new NoiseSensorApp(noise_sensor, new SimNoiseSensor(this, robot[i], "NoiseSensorDev" + i));
		}

		SimMobility rs = new SimMobility(this);

		Place PA = rs.addPlace("a");
		Place PB = rs.addPlace("b");
		Place PC = rs.addPlace("c");
		Place PD = rs.addPlace("d");
		Place PE = rs.addPlace("e");
		
		
		for(int i = 0; i < nRobots; i++) {
			rs.addToken(PA, robot[i]);
		}

		for(int i = 0; i < nRobots; i++) {
			// Starting j at i + 1 creates one link per unordered pair, so two robots get a single
			// link, and contacts are added for both it and its reverse.
			for(int j = i + 1; j < nRobots; j++) {
				SimLink l = addSymmetricLink(robot[i],robot[j],LinkType.Discovered,cost,latency,bandwidth,errorRate);
				SimLink r = l.reverse();
				rs.addSymmetricContact(l,PA,PB);
				rs.addSymmetricContact(l,PB,PC);
				rs.addSymmetricContact(l,PB,PE);
				rs.addSymmetricContact(l,PE,PD);
				
				rs.addSymmetricContact(r,PA,PB);
				rs.addSymmetricContact(r,PB,PC);
				rs.addSymmetricContact(r,PB,PE);
				rs.addSymmetricContact(r,PE,PD);

				rs.addSymmetricContact(l,PA,PA);
				rs.addSymmetricContact(l,PB,PB);
				rs.addSymmetricContact(l,PC,PC);
				rs.addSymmetricContact(l,PD,PD);
				rs.addSymmetricContact(l,PE,PE);
				rs.addSymmetricContact(r,PA,PA);
				rs.addSymmetricContact(r,PB,PB);
				rs.addSymmetricContact(r,PC,PC);
				rs.addSymmetricContact(r,PD,PD);
				rs.addSymmetricContact(r,PE,PE);
			}
		}
		
		rs.addTransition(PA, "st_ab", PB);
		rs.addTransition(PB, "st_bc", PC);
		rs.addTransition(PB, "st_be", PE);
		rs.addTransition(PE, "st_ed", PD);

		rs.addTransition(PB, "st_ba", PA);
		rs.addTransition(PC, "st_cb", PB);
		rs.addTransition(PE, "st_eb", PB);
		rs.addTransition(PD, "st_de", PE);
		
		// Called last, after all places, tokens, contacts and transitions have been added.
		rs.setup();
	}
	
}
