/*
 * One neighbor entry from Stage link info; the controller compares node_index with a node's Stage
 * index.
 */
package cf.sim.stage;

import cf.util.Log;

public class WifiNeighbor {
	/** Construct the Neighbor class */
	WifiNeighbor(){
	
	}
	public int node_index;
	public long id;
	public Pose pose;
	public String essid;
	public String mac;
	public String ip_in;
	public double db;
	
	/**
	 * Calls pose.get_str(), so pose must be non-null.
	 */
	public void print(){
		Log.stdout.println("Node Index: "+node_index);
		Log.stdout.println("id : "+id);
		Log.stdout.println("Pose: "+pose.get_str());
		Log.stdout.println("Essid: "+essid);
		Log.stdout.println("Mac: "+mac);
		Log.stdout.println("Ip : "+ip_in);
		Log.stdout.println("Db : "+db);
     }
}
