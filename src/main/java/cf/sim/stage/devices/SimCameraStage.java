/*
 * Simulated camera device that lets camera applications be attached and returns Image values built
 * only from the model's current time() and the requested area, counting each capture for the long
 * log line.
 */
package cf.sim.stage.devices;

import cf.api.CyberApplication;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;
import cf.api.devices.Image;
import cf.common.Model;
import cf.sim.SimWorld;
import cf.sim.stage.JavaStageCtrl;

public class SimCameraStage extends Model implements Camera {
	public JavaStageCtrl ctrl;

	public SimCameraStage(JavaStageCtrl ctrl, SimWorld w) {
		super(w);
		this.ctrl = ctrl;

	}

	public SimCameraStage(JavaStageCtrl ctrl, SimWorld w, String id) {
		super(w, id);
		this.ctrl = ctrl;
	}

	public SimCameraStage(JavaStageCtrl ctrl, SimWorld w, Model m, String id) {
		super(w, m, id);
		this.ctrl = ctrl;
	}

	public void addApplication(CameraApplication app) {
		addApplication((CyberApplication) app);
	}

	/**
	 * Static, so the count is shared by every SimCameraStage instance and logRepLong reports
	 * captures made by all cameras together.
	 */
	private static int taken_count = 0;

	public Image takeImage(Area area) {
		ctrl.GetRobotP();

		taken_count++;
		return new Image(time(), area);
	}

	public String logRepLong() {
		return super.logRepLong() + " " + "Camera:" + "taken image count"
				+ ": " + "(" + taken_count + ")";
	}

}
