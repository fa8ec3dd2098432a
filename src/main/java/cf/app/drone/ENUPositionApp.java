/*
 * Keeps a per-instance table of other nodes' last reported East-North-Up positions, which arrive
 * as PositionKnowledge through handleKnowledge. It calls the subclass hook avoidCollision whenever
 * a node is within collisionWarningDistance of this node's own position. Subclasses supply the
 * current position (pose, posn, posu) and the motion (move), and the Position x/y/z methods map
 * straight onto east/north/up. Parallel arrays, indexed in order of first report, hold each node's
 * name, position, distance and per-axis change. The constructor registers this app with the given
 * accuracy model.
 */
package cf.app.drone;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position;
import cf.api.devices.Position2D;
import cf.api.devices.Position3D;
import cf.api.devices.PositionApplication;
import cf.api.devices.PositionKnowledge;
import cf.common.Model;
import cf.real.ardrone.devices.sensor.ENUPosition;

/**
 * Control application that maintains a model of the positions of entities.
 */

public abstract class ENUPositionApp extends CyberApp 
implements Position3D, Position2D, Position, PositionApplication {
	
	/**
	 * Holds a single listener: addApplication replaces any earlier one. Without one,
	 * handlePositionUpdate does nothing.
	 */
	PositionApplication positionApp = null;

	public abstract double pose();
	public abstract double posn();
	public abstract double posu();
	public abstract void move(ENUPosition wp);
	abstract void avoidCollision(String thatname, ENUPosition that, double d, double de, double dn, double du);
	
	public ENUPositionApp(CyberNode node, Model accuracy, double collisionWarningRange) {
		super(node);
		collisionWarningDistance = collisionWarningRange;
		accuracy.addApplication(this);
	}
	
	
	// for use in higher level applications that want to handle position updates
	
	@Override
	public void addApplication(PositionApplication app) {
		positionApp = app;
	}
	
	@Override
	public void handlePositionUpdate() {
		if (positionApp != null) positionApp.handlePositionUpdate();
	}
	

	
	// ****************************************************************************************
	// Position interface
	
	@Override
	public double posx() {
		return pose();
	}
	
	@Override
	public double posy() {
		return posn();
	}
	
	@Override
	public double posz() {
		return posu();
	}
	
	@Override
	public void move(double newx, double newy) {
		move(newx, newy, posz());
	}
	
	/**
	 * Stores the target in waypoint before delegating, so waypoint holds the latest target set
	 * through these methods.
	 */
	@Override
	public void move(double newx, double newy, double newz) {
		waypoint = new ENUPosition(newx, newy, newz);
		move(waypoint);
	}
	
	// get positions from others
	
	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof PositionKnowledge)
			handleENUPosition(k.creator(), ENUPosition.translatePositionKnowledge((PositionKnowledge)k));
	}
	
	// position
	
	// list of positions from other nodes.  
	// TODO: This list is kept locally (i.e., per drone).  Should it be shared amongst the drones?
	
	private static final int MAX_POS_DEVICE_NUM = 100;
	
	/**
	 * Count of filled slots in the parallel arrays. Entries are never removed, so it only grows.
	 */
	private int numnodes = 0;
	
	private String[] node = new String[MAX_POS_DEVICE_NUM];

	/**
	 * Slot i of enu, d, de, dn and du belongs to the node named node[i].
	 */
	private ENUPosition[] enu = new ENUPosition[MAX_POS_DEVICE_NUM];
	
	private double[] d = new double[MAX_POS_DEVICE_NUM];
	/**
	 * Change since the previous report, taken as old minus new. A node that moved 2 m east gives
	 * de = -2.
	 */
	private double[] de = new double[MAX_POS_DEVICE_NUM];
	private double[] dn = new double[MAX_POS_DEVICE_NUM];
	private double[] du = new double[MAX_POS_DEVICE_NUM];
	
	/**
	 * Linear search over the filled slots, comparing names with equals.
	 */
	public boolean known(String r) {
		for (int i=0; i<numnodes; i++)
			if (node[i].equals(r)) return true;
		return false;
	}
	
	private void handleENUPosition(String nodeName, ENUPosition enu) {
		
		log("handling position: "+enu+" from "+nodeName);
		
		String n = nodeName;
		
		// Skips reports whose name is the same String object as name(). A known name updates its
		// slot in place, and an unknown one appends a slot.
		if (n != name())
			if (known(n)) {
				for (int i=0; i<numnodes; i++)
					if (nodeName.equals(node[i])) {
						// calculate movement and distance since
						log("position for known node");
						// Distance from the reported position to this node's current position, so
						// the check below uses the newest position of both.
						d[i] = enu.distance(pose(), posn(), posu());
						de[i] = this.enu[i].e - enu.e;
						dn[i] = this.enu[i].n - enu.n;
						du[i] = this.enu[i].u - enu.u;
						// update position
						this.enu[i] = enu;
						if (d[i] < collisionWarningDistance) {
							avoidCollision(node[i], this.enu[i], d[i], de[i], dn[i], du[i]);
						}
					}
			}
			else {
				log("position for new node");
				// A new node starts with zero deltas. After MAX_POS_DEVICE_NUM distinct nodes, the
				// next append indexes past the arrays and throws ArrayIndexOutOfBoundsException.
				node[numnodes] = nodeName;
				d[numnodes] = enu.distance(pose(), posn(), posu());
				de[numnodes] = 0;
				dn[numnodes] = 0;
				du[numnodes] = 0;
				this.enu[numnodes] = enu;
				int added = numnodes;
				numnodes++;
				if (d[added] < collisionWarningDistance) avoidCollision(node[added], this.enu[added], d[added], de[added], dn[added], du[added]);
		}
	}
	
	public final double collisionWarningDistance;
	public ENUPosition waypoint = null;
	
}
