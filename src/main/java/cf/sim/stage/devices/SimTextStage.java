/*
 * Simulated text display that sends strings to the simulator's say call for the robot handle from
 * ctrl and repeats the last one in the long log line.
 */
package cf.sim.stage.devices;

import cf.api.CyberApplication;
import cf.api.devices.Text;
import cf.api.devices.TextApplication;
import cf.common.Model;
import cf.sim.SimWorld;
import cf.sim.stage.JavaStageCtrl;
import cf.sim.stage.ModelInterface;

public class SimTextStage extends Model implements Text {
	public JavaStageCtrl ctrl;

	public SimTextStage(JavaStageCtrl ctrl, SimWorld w) {
		super(w);
		this.ctrl = ctrl;

	}

	public SimTextStage(JavaStageCtrl ctrl, SimWorld w, String id) {
		super(w, id);
		this.ctrl = ctrl;
	}

	public SimTextStage(JavaStageCtrl ctrl, SimWorld w, Model m, String id) {
		super(w, m, id);
		this.ctrl = ctrl;
	}

	public void addApplication(TextApplication app) {
		addApplication((CyberApplication) app);
	}

	/**
	 * Static, so it holds the last string shown by any SimTextStage instance; before the first
	 * showText it is null and logs as "(null)".
	 */
	static String lastStr;

	public void showText(String str) {
		lastStr = str;
		ModelInterface._Say(str, ctrl.GetRobotP());
	}

	public String logRepLong() {
		return super.logRepLong() + " " + "Text" + ": " + "(" + lastStr + ")";
	}
}
