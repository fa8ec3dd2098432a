/*
 * Simulated laser device that reads scan samples from the simulator through LaserInterface for the
 * robot handle supplied by ctrl, and notifies attached laser applications in a loop. initialize
 * posts the first event, and each handleEvent notifies every LaserApplication and then posts the
 * next event with 1.0. Because of this, notifications recur only once initialize has run.
 */
package cf.sim.stage.devices;

import cf.api.CyberApplication;
import cf.api.devices.Laser;
import cf.api.devices.LaserApplication;
import cf.api.devices.LaserSample;
import cf.common.Model;
import cf.sim.SimWorld;
import cf.sim.stage.JavaStageCtrlCyberFramework;
import cf.sim.stage.LaserInterface;
import cf.sim.stage.LaserSampleStage;

public class SimLaserStage extends Model implements Laser {
	public JavaStageCtrlCyberFramework ctrl;

	public SimLaserStage(JavaStageCtrlCyberFramework ctrl, SimWorld w) {
		super(w);
		this.ctrl = ctrl;

	}

	public SimLaserStage(JavaStageCtrlCyberFramework ctrl, SimWorld w, String id) {
		super(w, id);
		this.ctrl = ctrl;
	}

	public SimLaserStage(JavaStageCtrlCyberFramework ctrl, SimWorld w, Model m,
			String id) {
		super(w, m, id);
		this.ctrl = ctrl;
	}

	public void addApplication(LaserApplication app) {
		addApplication((CyberApplication) app);
	}

	private LaserSample[] samples;
	private int count;

	public LaserSample[] getSamples() {

		// Copies each simulator sample's range and reflectance into a new LaserSample. A null
		// result from LaserInterface is returned as null and leaves count at the previous length,
		// which logRepLong then still shows.
		LaserSampleStage[] ls = LaserInterface._GetSamples(ctrl.GetRobotP());
		if (ls != null) {
			count = ls.length;
			LaserSample[] t_ls = new LaserSample[ls.length];

			for (int i = 0; i < ls.length; i++)
				t_ls[i] = new LaserSample(ls[i].range, ls[i].reflectance);

			return t_ls;
		} else
			return null;
	}

	public String logRepLong() {
		return super.logRepLong() + "LaserSample Count[" + count + "]";
	}

	public void initialize() {
		postEvent(1.0);
	}

	protected void handleEvent() {
		for (CyberApplication app : allApplications()) {
			if (app instanceof LaserApplication) {
				((LaserApplication) app).handleLaserUpdate();
			}
		}
		postEvent(1.0);
	}

}
