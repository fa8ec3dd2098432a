/*
 * Moves a robot in small random steps while it counts three or more peers within distance 10, and
 * shares its position as PositionKnowledge. Peer positions arrive through handleKnowledge and are
 * kept in three parallel arrays that share an index, with numnodes as the fill count. Neighbor
 * counting reads these last-reported positions, not the peers' live ones. Each position change
 * reported by the device calls handlePositionUpdate, which posts the new position again.
 */
package api.app.scattering;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;
import api.Position;
import api.PositionApplication;
import java.util.Arrays;

class ScatteringApp extends CyberApp implements PositionApplication  {
	
	Position pos;
	int numnodes = 0;
	/**
	 * Initial room for 100 peers, and numnodes counts the filled slots. The arrays grow when
	 * a new creator finds them full.
	 */
	String node[] = new String[100];
	double posx[] = new double[100];
	double posy[] = new double[100];

	ScatteringApp(CyberNode node, Position pos) {
		super(node);
		this.pos = pos;
		pos.addApplication(this);
	}
	
	public double posx() { return pos.posx(); }
	public double posy() { return pos.posy(); }
	
	public void move(double x,double y) { pos.move(x,y); }
	
	public boolean known(String r) {
		for (int i = 0; i < numnodes; i++) {
			if (node[i].equals(r)) return true;
		}
		return false;
	}
	
	public String logRepLong() {
		return super.logRepLong() + 
			" Position: " + "(" + posx() + "," + posy() + ")" +
			" KnownNodes: " + numnodes + " Neighbors: " + countNeighbors();
	}

	/**
	 * Euclidean distance from this application's current position to the stored position of peer
	 * slot i, so i must be below numnodes.
	 */
	double distance(int i) {
		double dx = posx()-posx[i];
		double dy = posy()-posy[i];
		return Math.sqrt(dx*dx+dy*dy);
	}

	int countNeighbors() {
		int c = 0;
		for (int i = 0; i < numnodes; i++) {
			// The comparison is strict, so a peer exactly 10.0 away does not count as a neighbor.
			if (distance(i) < 10.0) c++;
		}
		return c;
	}
	
	public void initialize() {
		super.initialize();
		log("initialization");
		postPosition();
		postEvent(0.0);
	}
	
	public void handleEvent() {
		// The x and y steps are drawn separately between -1 and 1, so one move shifts the robot by
		// at most about 1.41 units.
		double dx = Dist.dist.sampleUniform(-1.0,1.0);
		double dy = Dist.dist.sampleUniform(-1.0,1.0);
		
		// model's nearcondition predicate with CyberApp's own position API
		int closeneighbors = countNeighbors();
		log("close neighbors: " + closeneighbors);
		if (closeneighbors >= 3) {
			move(posx()+dx,posy()+dy);
		}

		if (time() < 1000.0) {
			postEvent(10.0); // next move decision in 10 time units
		}
	}
	
	public void handlePositionUpdate() {
		log("new position: (" + posx() + "," + posy() + ")");
		postPosition();
	}
	
	void postPosition() {
		log("posting position: (" + posx() + "," + posy() + ")");
		PositionKnowledge kposition = new PositionKnowledge(this);
		kposition.posx = posx();
		kposition.posy = posy();
		postKnowledge(kposition);
	}
	
	public void handleKnowledge(ApplicationKnowledge knew) {
		if (knew instanceof PositionKnowledge) { //position knowledge
			handlePosition((PositionKnowledge) knew);
		}
	}
	
	void handlePosition(PositionKnowledge knew) {
		log("handling position: (" + knew.posx + "," + knew.posy + ")" + " from " + knew.creator());
		String n = knew.creator();
		// Postings that carry this application's own name are not stored as a peer.
		if (n != name()) {
			if (known(n)) {
				for (int i = 0; i < numnodes; i++) {
					if (knew.creator().equals(node[i])) {
						log("position for known node");
						posx[i] = knew.posx;
						posy[i] = knew.posy;
					}
				}
			}
			else {
				log("position for new node");
				// The arrays double when full: the 101st peer grows them from 100 to 200 slots
				// before it is written at index 100.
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
}
