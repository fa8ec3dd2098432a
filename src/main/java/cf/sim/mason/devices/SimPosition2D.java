/*
 * A simulated 2D position device. A move request becomes an event one time unit ahead. When the
 * event fires, it replaces the coordinates, calls update and notifies each attached
 * PositionApplication. At most one move is pending: a new request cancels a pending one, so the
 * latest target wins.
 */
package cf.sim.mason.devices;

import cf.api.CyberApplication;
import cf.api.devices.Position2D;
import cf.api.devices.PositionApplication;
import cf.common.Event;
import cf.common.Model;
import cf.sim.mason.SimWorldMason;

public class SimPosition2D extends Model implements Position2D {
	final public double posx() { return posx; }
	final public double posy() { return posy; }
	private double posx = 0;
	private double posy = 0;
	
	/**
	 * Sets the coordinates at once, with no event, no update call and no application notification.
	 */
	final public void setPos(double posx, double posy) {
		this.posx = posx;
		this.posy = posy;
	}
	
	public SimPosition2D(SimWorldMason world) {
		this(world, null, null);
	}
	
	public SimPosition2D(SimWorldMason world, Model parent) {
		this(world, parent, null);
	}
	
	public SimPosition2D(SimWorldMason world, Model parent, String name) {
		super(world, parent, name);
		// update is an empty hook here. Calling it from the constructor runs any override before
		// the subclass's own fields are initialised.
		update();
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Position: " +
			"(" + posx + "," + posy + ")";
	}

	public void update() {
	}

	public void addApplication(PositionApplication app) {
		// Stored through the generic list so that handleMoveEvent can find it later with
		// instanceof.
		addApplication((CyberApplication) app);
	}

	class MoveEvent extends Event {
		SimPosition2D position; //owner
		double newx;
		double newy;
		MoveEvent (SimPosition2D position, double delay, double newx, double newy) {
			super(delay);
			this.position = position;
			this.newx = newx;
			this.newy = newy;
		}
		
		public void handle() {
			position.handleMoveEvent(this);
		}
	}
	private MoveEvent lastMoveEvent;

	public void move(double newx, double newy) {
		log("initiating move");
		// With a move at time 0 to (1,1) and another at 0.5 to (2,2), the first is cancelled, and
		// the position becomes (2,2) at 1.5.
		if(lastMoveEvent != null && lastMoveEvent.pending()) {
			lastMoveEvent.cancel();
			log("cancelling previous move");
		}
		lastMoveEvent = new MoveEvent(this, 1.0, newx, newy);
		postEvent(lastMoveEvent);
	}
	
	private void handleMoveEvent(MoveEvent e) {
		log("completing move");
		posx = e.newx;
		posy = e.newy;
		update();
		// Applications that do not implement PositionApplication are skipped.
		for(CyberApplication app: allApplications()) {
			if(app instanceof PositionApplication)
				((PositionApplication) app).handlePositionUpdate();
		}
	}
	
	/**
	 * Matches the fixed one-unit delay that move uses.
	 */
	public double minimumDelay() {
		return 1.0;
	}

	public void terminate() {
	}
}
