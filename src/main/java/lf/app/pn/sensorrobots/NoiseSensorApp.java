/*
 * Registers itself with one noise sensor when constructed, so each detection reaches
 * handleNoiseUpdate, which logs it and posts a timed noise fact for the sensor's parent robot.
 */
package lf.app.pn.sensorrobots;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.NoiseSensorApplication;
import cf.sim.basic.devices.SimNoiseSensor;

import lf.api.Fact;
import lf.api.FactType;

/**
 * Posts a noise(time,robot). fact for its sensor's robot each time the sensor detects noise.
 */
class NoiseSensorApp extends CyberApp implements NoiseSensorApplication {

	SimNoiseSensor sensor;

	public NoiseSensorApp(CyberNode node, SimNoiseSensor sensor) {
		super(node);
		this.sensor = sensor;
		sensor.addApplication(this);
	}

	public void handleNoiseUpdate() {
		log(name() + " - noise detected");
		// The term and setrobot both use parentname, so the fact's robot matches its second
		// argument.
		Fact f = new FactKnowledge(this, "noise(" + time() + "," + sensor.parentname() + ").", FactType.Noise);
		f.setrobot(sensor.parentname());
		postKnowledge(f);
	}

}
