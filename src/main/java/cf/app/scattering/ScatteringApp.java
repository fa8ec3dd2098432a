package cf.app.scattering;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.util.Dist;

import java.util.Arrays;

/**
 * Each robot keeps the last posted position of every other node. It moves randomly only while it
 * has 3 or more neighbours closer than 10 units.
 */
class ScatteringApp extends CyberApp implements PositionApplication {

	Position pos;
	
	int numnodes = 0;
	/**
	 * These are parallel arrays: index i of node, posx and posy describes one peer. Only the first
	 * numnodes entries are valid. There is initial room for 100 peers, and the arrays grow when a
	 * new peer finds them full.
	 */
	String[] node = new String[100];
	double[] posx = new double[100]; // could be an array of PositionKnowledge
	double[] posy = new double[100]; //  with hashtable and iterations over keys
	
	ScatteringApp(CyberNode node_, Position pos_) {
		super(node_);
		pos = pos_;
		pos.addApplication(this);
	}
	
	// Position Application
	public double posx() { 
		return pos.posx();
	}
	
	public double posy() {
		return pos.posy();
	}
	
	public void move(double x, double y) {
		pos.move(x, y);
	}
	
	public boolean known(String r) {
		for (int i = 0; i < numnodes; i++) {
			if (node[i].equals(r)) return true;
		}
		return false;
	}

	public String logRepLong() {
		return super.logRepLong() + " Position: " + "(" + posx() + "," + posy() + ")" +
									" KnownNodes: " + numnodes +
									" Neighbors: " + countNeighbors();
	}

	//////////////// my methods
	
	double distance(int i) {
		// Distance from the live own position to peer i's last reported one; e.g. (0,0) to (3,4)
		// gives 5.
		double dx = posx() - posx[i];
		double dy = posy() - posy[i];
		return Math.sqrt(dx*dx + dy*dy);
	}
	
	/**
	 * Counts peers strictly closer than 10, using positions from received knowledge rather than
	 * live ones.
	 */
	int countNeighbors() {
		int c = 0;
		for (int i = 0; i < numnodes; i++) {
			if (distance(i) < 10.0) c++;
		}
		return c;
	}
	
	///////////////// initialize
	
	public void initialize() {
		super.initialize();
		log("initialization");
		// The own position is published before the first move. A delay of 0.0 schedules the first
		// handleEvent at once.
		postPosition();
		postEvent(0.0);
	}
	
	///////////////// handle events
	
	public void handleEvent() {
		// Each step moves at most 1 unit on each axis.
		double dx = Dist.dist.sampleUniform(-1.0, 1.0);
		double dy = Dist.dist.sampleUniform(-1.0, 1.0);
		int closeneighbors = countNeighbors();
		log("close neighbors: " + closeneighbors);
		// A robot with fewer than 3 close neighbours stays put for this round.
		if (closeneighbors >= 3) {
			move(posx() + dx, posy() + dy);
		}
		// Reschedules every 10 time units; no new event is posted once time reaches 1000.
		if (time() < 1000.0) postEvent(10.0);
	}
	
	///////////////// handle position update
	
	public void handlePositionUpdate() {
		log("new position: " + "(" + posx() + "," + posy() + ")");
		// Every position change is republished so peers' tables follow it.
		postPosition();
	}

	void postPosition() {
		log("posting position: " + "(" + posx() + "," + posy() + ")");
		PositionKnowledge kposition = new PositionKnowledge(this);
		kposition.posx = posx();
		kposition.posy = posy();
		postKnowledge(kposition);
	}

	///////////////// handle knowledge
	
	public void handleKnowledge(ApplicationKnowledge knew) {
		// Other knowledge types are ignored.
		if (knew instanceof PositionKnowledge) {
			handlePosition((PositionKnowledge)knew);
		}
	}

	///////////////// handle position knowledge
	
	void handlePosition(PositionKnowledge knew) {
		log("handling position: " + "(" + knew.posx + "," + knew.posy + ")" + " from " + knew.creator());
		String n = knew.creator();
		// Own position knowledge is skipped so a robot never counts itself as a neighbour.
		if (n == name()) return;
		if (known(n)) { // known node
			for (int i = 0; i < numnodes; i++) {
				// Updates the peer's existing slot; known() keeps each name to one slot.
				if (knew.creator().equals(node[i])) {
					log("position for known node");
					posx[i] = knew.posx;
					posy[i] = knew.posy;
				}	
			}
		}
		else {
			log("position for new node");
			// A new peer is appended at index numnodes; entries are never removed.
			if (numnodes == node.length) {
				node = Arrays.copyOf(node, node.length * 2);
				posx = Arrays.copyOf(posx, posx.length * 2);
				posy = Arrays.copyOf(posy, posy.length * 2);
			}
			node[numnodes] = knew.creator();
			posx[numnodes] = knew.posx;
			posy[numnodes] = knew.posy;
			numnodes++;
		}
	}

}
