/*
 * Registers itself with one motion sensor when constructed, so each detection reaches
 * handleMotionUpdate, which logs it and posts a timed motion fact for the sensor's parent robot.
 */
package lf.app.pn.sensorrobots;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.MotionSensorApplication;
import cf.sim.basic.devices.SimMotionSensor;

import lf.api.Fact;
import lf.api.FactType;

/**
 * Posts a motion(time,robot). fact for its sensor's robot each time the sensor detects motion.
 */
class MotionSensorApp extends CyberApp implements MotionSensorApplication {

	SimMotionSensor sensor;

	public MotionSensorApp(CyberNode node, SimMotionSensor sensor) {
		super(node);
		this.sensor = sensor;
		sensor.addApplication(this);
	}

	public void handleMotionUpdate() {
		log(name() + " - motion detected");
		// The term and setrobot both use parentname, so the fact's robot matches its second
		// argument.
		Fact f = new FactKnowledge(this, "motion(" + time() + "," + sensor.parentname() + ").", FactType.Motion);
		f.setrobot(sensor.parentname());
		postKnowledge(f);
	}

}
