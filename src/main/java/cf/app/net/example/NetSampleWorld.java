package cf.app.net.example;

import cf.real.RealNode;
import cf.real.RealWorld;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/*
 * Defines a real world including nodes, neighboring relation
 * and the network node
 */

public class NetSampleWorld extends RealWorld {
	private static final int NODES = 4;
	
	public NetSampleWorld() {
		RealNode[] nodes = new RealNode[NODES];
		for (int i = 0; i < NODES; i++) {
			nodes[i] = new RealNode(this, "node" + i);
			// The net is not stored; the LoopNet constructor registers itself with the node.
			new LoopNet(nodes[i]); // the constructor will register the net with the node
		}
		
		// Each line goes to addNeighbor unchanged; on a read error only a message is printed,
		// keeping the neighbors already added.
		readNeighborsFromFile("neighbors.txt");	
		// node0 is always the network node.
		setNetworkNode(nodes[0]);
	}

	
	/* read from a static text file as the neighboring relation */
	private void readNeighborsFromFile(String path) {
		try (FileReader fr = new FileReader(path);
				BufferedReader in = new BufferedReader(fr)) {
			String line;
			while ((line = in.readLine()) != null) {
				addNeighbor(line);
			}
		} catch (IOException e) {
			System.err.println("Couldn't read " + path);
		}
	}
}
