/*
 * Periodic transition that fires only when the GoalSatisfier reports it is satisfied at this
 * transition's target coordinates. It then emits a LocationToken carrying those coordinates.
 * enabled() stores the app's coordinates in x and y, and execute() reads those fields, so execute
 * depends on a preceding enabled call.
 */
package cf.app.net.swarm.common;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.PeriodicTransition;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;
import cf.app.net.token.LocationToken;

public class GSTransition extends PeriodicTransition {
    
    GoalSatisfier app; 
    double x;  
    double target_x;
    double y;  
    double target_y;
    
    public GSTransition(Net net, String name, GoalSatisfier app, double period, double target_x, double target_y) 
    {
        super(net, name, period); 
        this.app = app;
	this.target_x = target_x;
	this.target_y = target_y;
    }
   
    public boolean enabled(Marking m)
    {
	if (!super.enabled(m)) return false;

	// Cached in fields so that execute() can put them in the output token.
	x = app.satisfied_x();
 	y = app.satisfied_y();
	
	// only enabled if target reached
	if (x == target_x && y == target_y) return app.satisfied();
	return false; 
    }
	

    public Marking execute(Marking m)
    {
    	Place pout = postset.get(0);
	Token input = m.get(0);

	// The round and universe come from the input token, and the coordinates come from the last
	// enabled check.
	Token output = new LocationToken(net, pout, input.round(), input.universe(), x, y); 

 	Marking r = new Marking();
	r.add(output);
	return r;
    }
}
