/*
 * Simulated power pack that reads stored and dissipated values for the robot handle from ctrl
 * through PowerPackInterface.
 */
package cf.sim.stage.devices;

import cf.api.CyberApplication;
import cf.api.devices.Powerpack;
import cf.api.devices.PowerpackApplication;
import cf.common.Model;
import cf.sim.SimWorld;
import cf.sim.stage.JavaStageCtrlCyberFramework;
import cf.sim.stage.PowerPackInterface;

public class SimPowerpackStage extends Model implements Powerpack {
	public JavaStageCtrlCyberFramework ctrl;
	/**
	 * These cache the last values read by GetStored and GetDissipated. logRepLong prints only the
	 * caches, so it shows 0.0 until each getter has been called and may be stale between calls.
	 */
	private double stored;
	private double dissipated;

	public SimPowerpackStage(JavaStageCtrlCyberFramework ctrl, SimWorld w) {
		super(w);
		this.ctrl = ctrl;
	}

	public SimPowerpackStage(JavaStageCtrlCyberFramework ctrl, SimWorld w,
			String id) {
		super(w, id);
		this.ctrl = ctrl;
	}

	public SimPowerpackStage(JavaStageCtrlCyberFramework ctrl, SimWorld w,
			Model m, String id) {
		super(w, m, id);
		this.ctrl = ctrl;
	}

	public void addApplication(PowerpackApplication app) {
		addApplication((CyberApplication) app);
	}

	public String logRepLong() {
		return super.logRepLong() + " Powerpack- stored: " + this.stored
				+ " , -dissipated: " + this.dissipated + " .";
	}

	/**
	 * Each call queries the simulator again and refreshes the cache.
	 */
	@Override
	public double GetStored() {
		stored = PowerPackInterface._GetStored(ctrl.GetRobotP());
		return stored;
	}

	@Override
	public double GetDissipated() {
		dissipated = PowerPackInterface._GetDissipated(ctrl.GetRobotP());
		return dissipated;
	}

}
