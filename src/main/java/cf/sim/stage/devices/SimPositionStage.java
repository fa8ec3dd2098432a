/*
 * Simulated position device that forwards pose reads, pose sets and motion commands for the robot
 * handle from ctrl to ModelInterface and PositionInterface. posx() and posy() read the live pose,
 * while the posx and posy fields only remember the last setPos call. As a result, logRepLong shows
 * that value rather than wherever move or SetSpeed has since taken the robot. initialize starts a
 * recurring InformPositionEvent that notifies each PositionApplication.
 */
package cf.sim.stage.devices;

import cf.api.CyberApplication;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.common.Event;
import cf.common.Model;
import cf.sim.SimWorld;
import cf.sim.stage.JavaStageCtrl;
import cf.sim.stage.ModelInterface;
import cf.sim.stage.Pose;
import cf.sim.stage.PositionInterface;

public class SimPositionStage extends Model implements Position {
	public JavaStageCtrl ctrl;
	private double posx;
	private double posy;

	/**
	 * The shorter constructors pass null for the parent model and the id on to the full
	 * constructor.
	 */
	public SimPositionStage(JavaStageCtrl ctrl, SimWorld w) {
		this(ctrl, w, null, null);
	}

	public SimPositionStage(JavaStageCtrl ctrl, SimWorld w, Model m) {
		this(ctrl, w, m, null);
	}

	public SimPositionStage(JavaStageCtrl ctrl, SimWorld w, Model m, String id) {
		super(w, m, id);
		this.ctrl = ctrl;
		posx = 0.0;
		posy = 0.0;
	}

	public final double posx() {
		Pose p = ModelInterface._GetPose(ctrl.GetRobotP());
		return p.x;
	}

	public final double posy() {
		Pose p = ModelInterface._GetPose(ctrl.GetRobotP());
		return p.y;
	}

	/**
	 * The two trailing Pose components are always written as 0.0, so any earlier values for them
	 * are overwritten.
	 */
	public final void setPos(double posx, double posy) {
		ModelInterface._SetPose(new Pose(posx, posy, 0.0, 0.0), ctrl
				.GetRobotP());
		this.posx = posx;
		this.posy = posy;
	}

	public final void move(double newx, double newy) {
		PositionInterface._GoTo(newx, newy, 0.0, ctrl.GetRobotP());
	}

	public final void SetSpeed(double vel_x, double vel_y, double vel_a) {
		PositionInterface._SetSpeed(vel_x, vel_y, vel_a, ctrl.GetRobotP());
	}
	
	public final void SetTurnSpeed(double vel_a) {
		PositionInterface._SetTurnSpeed(vel_a, ctrl.GetRobotP());
	}

	public final void stop() {
		PositionInterface._Stop(ctrl.GetRobotP());
	}

	public String logRepLong() {
		String s = "";
		s = super.logRepLong() + " Position: " + "(" + posx + "," + posy + ")";
		return s;
	}

	public void addApplication(PositionApplication app) {
		addApplication((CyberApplication) app);
	}

	/**
	 * Each handle posts a fresh event with 1.0 after notifying, which keeps updates going; nothing
	 * is ever posted if initialize is not called.
	 */
	class InformPositionEvent extends Event {
		InformPositionEvent(double d) {
			super(d);
		}

		public void handle() {

			for (CyberApplication app : allApplications()) {
				if (app instanceof PositionApplication) {
					((PositionApplication) app).handlePositionUpdate();
				}
			}
			getNode().postEvent(new InformPositionEvent(1.0));
		}
	}

	public void initialize() {
		getNode().postEvent(new InformPositionEvent(1.0));
	}
}
