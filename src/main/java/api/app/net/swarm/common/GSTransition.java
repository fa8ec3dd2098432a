/*
 * Lets a periodic net transition fire only once the app reports its goal satisfied at the point
 * tied to the transition's name, then turns the input token into a location token at that point.
 */
package api.app.net.swarm.common;

import api.CyberApp;
import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.PeriodicTransition;
import api.app.net.framework.Place;
import api.app.net.framework.Token;
import api.app.net.token.LocationToken;

/**
 * transition that can be enabled by query for goal satisfaction
 */
class GSTransition extends PeriodicTransition {
    CyberApp app;
    double x, y;

    GSTransition(Net net, String name, CyberApp app, double period) { 
	super(net,name,period); 
	this.app = app; 
    }

    public boolean enabled(Marking m) {
	if (!super.enabled(m)) return false;

	// Stores the last satisfied goal in fields, so execute uses the coordinates read by the most
	// recent enabled check.
	x = ((GoalSatisfier) app).satisfied_x();
	y = ((GoalSatisfier) app).satisfied_y();

	if (name.equals("IF0")) {
	    // Coordinates are compared exactly, so the satisfied goal must equal the listed point, for
	    // example (100,100) for IF0.
	    if (x != 100 || y != 100) return false;
	} else if (name.equals("G1F1") || name.equals("G1aF1a")) {
	    if (x != 100 || y != 400) return false;
	} else if (name.equals("G2F2") || name.equals("G2aF2a")) {
	    if (x != 400 || y != 100) return false;
	} else if (name.equals("G3F3") || name.equals("G3O")) {
	    if (x != 400 || y != 400) return false;
	}

 	return ((GoalSatisfier) app).satisfied();
    }


    public Marking execute(Marking m) {
 	Place pout = postset.get(0);
 	Token input = m.get(0);
 	// Keeps the input token's round and universe and places the new token at the coordinates read
 	// in enabled.
 	LocationToken output = 
	    new LocationToken(net,pout,input.round(),input.universe(), x, y);

 	Marking r = new Marking();
 	r.add(output);
 	return r;
    }
}
