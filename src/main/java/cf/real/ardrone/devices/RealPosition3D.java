/*
 * Holds a position in the world model that changes only through delayed move events. move cancels
 * any move still pending and posts a new event to the node's queue. When that event is handled,
 * the coordinates are replaced, the update hook runs and every attached PositionApplication is
 * notified. Reads made in between return the old coordinates.
 */
package cf.real.ardrone.devices;

import cf.api.CyberApplication;
import cf.api.devices.Position3D;
import cf.api.devices.PositionApplication;
import cf.common.Event;
import cf.common.Model;
import cf.real.RealWorld;

public class RealPosition3D extends Model implements Position3D {
	private double posx = 0.0;
	private double posy = 0.0;
	private double posz = 0.0;
	
	@Override
	public final double posx() { return posx;}
	@Override
	public final double posy() { return posy;}
	@Override
	public final double posz() { return posz;}

	public RealPosition3D(RealWorld world) {
		this(world, null, null);
	}

	public RealPosition3D (RealWorld world, Model parent) {
		this(world, parent, null);
	}

	public RealPosition3D (RealWorld world, Model parent, String name) {
		super(world, parent, name);
	}
	
	@Override
	public String logRepLong() {
		return super.logRepLong() + " Position: " + "(" + posx + ","+ posy + "," + posz +")";
	}
	
	/**
	 * Hook called after the position has changed.
	 * 
	 */
	public void update(){
		
	}

	@Override
	public void addApplication(PositionApplication app) {
		addApplication((CyberApplication)app);
	}

	class MoveEvent extends Event {
		RealPosition3D position;
		double newx, newy, newz;
		// MoveEvent with no new rotation
		MoveEvent (RealPosition3D position, double delay, double newx, double newy, double newz) {
			super(delay);
			this.position=position;
			this.newx = newx;
			this.newy = newy;
			this.newz = newz;
		}
		@Override
		public void handle() {
			position.handleMoveEvent(this);
		}
	}
	
	private MoveEvent lastMoveEvent;
	
	@Override
	public void move(double newx, double newy, double newz) {
		log("initiating move");
		// Only the latest target takes effect: calling move(1,2,3) and then move(4,5,6) before the
		// first completes cancels the first, so only (4,5,6) is applied.
		if (lastMoveEvent != null && lastMoveEvent.pending()) {
			lastMoveEvent.cancel();
			log("cancelling previous move");
		}
		// Each move completes 1.0 time units after posting, matching minimumDelay, on the node's
		// queue: with CyberThread and MultiQ only a node's queue is drained.
		lastMoveEvent = new MoveEvent(this, 1.0, newx, newy, newz );
		getNode().postEvent(lastMoveEvent);
	}
	
	private void handleMoveEvent(MoveEvent e) {
		log("completing move");
		// The coordinates jump straight to the target, with no interpolation.
		posx = e.newx;
		posy = e.newy;
		posz = e.newz;
		// The hook runs before applications are notified, so anything it sets is visible to them.
		update();
		for (CyberApplication app : allApplications())
			if (app instanceof PositionApplication)
				((PositionApplication) app).handlePositionUpdate();
	}

	@Override
	public void terminate() {
		
	}

	@Override
	public double minimumDelay() {
		return 1.0;
	}

}
