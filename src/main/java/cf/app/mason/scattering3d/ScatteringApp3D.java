/*
 * Moves a robot through 3D space by small random steps while many known robots are near, and
 * shares its position with the other nodes. initialize posts the first position and the first
 * event. Each event counts known peers within 100 units and, at three or more, moves up to one
 * unit per axis. Moves reported by the position device come back through handlePositionUpdate,
 * which posts the new position. handleKnowledge stores other nodes' positions in a growable table
 * that countNeighbors reads.
 */
package cf.app.mason.scattering3d;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position3D;
import cf.api.devices.PositionApplication;
import cf.util.Dist;
import java.util.Arrays;

class ScatteringApp3D extends CyberApp implements PositionApplication {

	/* Scattering 3D Application logic
	 *    moving in 3D space avoiding collisions with other robots
	 */
	
	Position3D pos;

	/**
	 * Table of other nodes' last posted positions. Slots 0..numnodes-1 are filled, and it grows
	 * when a new node finds it full.
	 */
	int numnodes = 0;
	/**
	 * node, posx, posy and posz are parallel: slot i of each holds one peer's name and
	 * coordinates, so all four are resized and written together.
	 */
	String [] node = new String[100];
	double [] posx = new double[100];
	double [] posy = new double[100];
	double [] posz = new double[100];

	ScatteringApp3D(CyberNode node, Position3D pos) {
		super(node);
		this.pos = pos;
		pos.addApplication(this);
	}

	public double posx() {
		return pos.posx();
	}

	public double posy() {
		return pos.posy();
	}

	public double posz() {
		return pos.posz();
	}

	public void move(double x, double y, double z) {
		pos.move(x,y,z);
	}

	public boolean known(String r) {
		for (int i = 0; i < numnodes; i++)
			if (node[i].equals(r))
				return true;
		return false;
	}

	@Override 
	public String logRepLong() {
		return super.logRepLong()
		  + " Position: "
		  + "(" + posx() + "," + posy() + "," + posz() + ")"
		  + " KnownNodes: " + numnodes
		  + " Neighbors: " + countNeighbors();
	}

	/**
	 * Euclidean distance from this robot's current position to peer slot i; for own (50,50,50) and
	 * peer (110,130,50) it is exactly 100, which countNeighbors skips because its test is strict.
	 */
	double distance(int i) {
		double dx = posx() - posx[i];
		double dy = posy() - posy[i];
		double dz = posz() - posz[i];
		return Math.sqrt(dx*dx + dy*dy + dz*dz);
	}

	int countNeighbors() {
		int c = 0;
		for (int i = 0; i < numnodes; i++) {
			// known nodes closer than 100 units count as close neighbors
			if (distance(i) < 100)
				c++;
		}
		return c;
	}

	@Override
	public void initialize() {
		super.initialize();
		log("initialization");
		postPosition();
		postEvent(0.0);
	}

	@Override
	public void handleEvent() {
		double dx = Dist.dist.sampleUniform(-1.0,1.0);
		double dy = Dist.dist.sampleUniform(-1.0,1.0);
		double dz = Dist.dist.sampleUniform(-1.0,1.0);

		int closeneighbors = countNeighbors();
		log("close neighbors: " + closeneighbors);
		// The world places all ten robots at (50,50,50), so once positions arrive each robot sees
		// nine peers at distance 0 and starts moving; with two or fewer close peers it stays
		// still.
		if (closeneighbors >= 3)
			move(posx() + dx, posy() + dy, posz() + dz);

		postEvent(1.0);
	}

	@Override
	public void handlePositionUpdate() {
		log("new position: " + "(" + posx() + "," + posy() + ","
		  + posz() + ")");
		postPosition();
	}

	void postPosition() {
		log("posting position: "
		  + "(" + posx() + "," + posy() + "," + posz() + ")");
		PositionKnowledge kposition = new PositionKnowledge(this);
		kposition.posx = posx();
		kposition.posy = posy();
		kposition.posz = posz();
		postKnowledge(kposition);
	}

	@Override
	public void handleKnowledge(ApplicationKnowledge knew) {
		if (knew instanceof PositionKnowledge) {
			handlePosition((PositionKnowledge) knew);
		}
	}

	void handlePosition(PositionKnowledge knew) {
		log("handling position: "
		  + "(" + knew.posx + "," + knew.posy + "," + knew.posz + ")"
		  + " from " + knew.creator());
		String n = knew.creator();
		if (n != name()) {
			if (known(n)) {
				// Every slot whose name matches is overwritten with the newest coordinates.
				for (int i = 0; i < numnodes; i++)
					if (knew.creator().equals(node[i])) {
						log("position for known node");
						posx[i] = knew.posx;
						posy[i] = knew.posy;
						posz[i] = knew.posz;
					}
			} else {
				log("position for new node");
				// Growth doubles the capacity, so the first growth takes 100 slots to 200.
				if (numnodes == node.length) {
					node = Arrays.copyOf(node, numnodes * 2);
					posx = Arrays.copyOf(posx, numnodes * 2);
					posy = Arrays.copyOf(posy, numnodes * 2);
					posz = Arrays.copyOf(posz, numnodes * 2);
				}
				node[numnodes] = knew.creator();
				posx[numnodes] = knew.posx;
				posy[numnodes] = knew.posy;
				posz[numnodes] = knew.posz;
				numnodes++;
			}
		}
	}

}
