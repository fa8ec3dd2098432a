/*
 * A simulated 3D position device. A move request is posted as an event one time unit later. When
 * it fires, the three coordinates are replaced, update runs, and each attached PositionApplication
 * is notified. Only the latest move survives, because a new request cancels a pending one.
 */
package cf.sim.mason.devices;

import cf.api.CyberApplication;
import cf.api.devices.Position3D;
import cf.api.devices.PositionApplication;
import cf.common.Event;
import cf.common.Model;
import cf.sim.mason.SimWorldMason;

public class SimPosition3D extends Model implements Position3D {
	final public double posx() { return posx; }
	final public double posy() { return posy; }
	final public double posz() { return posz; }
	private double posx = 0;
	private double posy = 0;
	private double posz = 0;
	/**
	 * Changes the position directly, without posting an event or notifying applications.
	 */
	final public void setPos(double posx, double posy, double posz) {
		this.posx = posx;
		this.posy = posy;
		this.posz = posz;
	}
	
	public SimPosition3D(SimWorldMason world) {
		this(world, null, null);
	}
	
	public SimPosition3D(SimWorldMason world, Model parent) {
		this(world, parent, null);
	}
	
	public SimPosition3D(SimWorldMason world, Model parent, String name) {
		super(world, parent, name);
		// The empty update hook is called from the constructor, so an override runs before the
		// subclass's fields are initialised.
		update();
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Position: " +
			"(" + posx + "," + posy + "," + posz + ")";
	}

	public void update() {
	}
	
	public void addApplication(PositionApplication app) {
		addApplication((CyberApplication) app);
	}

	class MoveEvent extends Event {
		SimPosition3D position; //owner
		double newx;
		double newy;
		double newz;
		MoveEvent (SimPosition3D position, double delay, double newx, double newy, double newz) {
			super(delay);
			this.position = position;
			this.newx = newx;
			this.newy = newy;
			this.newz = newz;
		}
		
		public void handle() {
			position.handleMoveEvent(this);
		}
	}
	private MoveEvent lastMoveEvent;

	public void move(double newx, double newy, double newz) {
		log("initiating move");
		// A move issued at 0 and another at 0.4 leave only the second, which completes at 1.4.
		if(lastMoveEvent != null && lastMoveEvent.pending()) {
			lastMoveEvent.cancel();
			log("cancelling previous move");
		}
		// The fixed delay of 1.0 is the value minimumDelay reports.
		lastMoveEvent = new MoveEvent(this, 1.0, newx, newy, newz);
		postEvent(lastMoveEvent);
	}
	
	private void handleMoveEvent(MoveEvent e) {
		log("completing move");
		posx = e.newx;
		posy = e.newy;
		posz = e.newz;
		update();
		// Every attached application is checked, and only those implementing PositionApplication
		// are told of the new position.
		for(CyberApplication app: allApplications()) {
			if(app instanceof PositionApplication)
				((PositionApplication) app).handlePositionUpdate();
		}
	}
	
	public double minimumDelay() {
		return 1.0;
	}

	public void terminate() {
	}
}
