/*
 * A knowledge item bundling a problem setup: the cities, start and final coordinates for each
 * robot, the robot count, a sequence number and friend ids. Its log text reports the city count,
 * the start arrays and the robot count.
 */
package cf.app.stage.mtsp;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import java.util.TreeSet;

class MTSPSetupKnowledge extends ApplicationKnowledge {
    String node_name;
    CityList cities;
    double [] init_x;
    double [] init_y;
    double [] final_x;
    double [] final_y;
    int num_robot;
    int seq;
    TreeSet friend_ids;

    MTSPSetupKnowledge(CyberApplication app) {
	super(app);
    }

    @Override public String logRepLong() {
	// cities must be set before logging, or this line throws NullPointerException.
	return "init cities: " + cities.size() +
	    ", init_pos(x,y): (" + init_x + ", " + init_y + ") " + 
            "num_robot: " + num_robot;
    }

    @Override 
    public String toString() {	
	return logRepLong();
    }
}
