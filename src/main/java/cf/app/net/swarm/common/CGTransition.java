/*
 * Routes the first input token to the single output place based on the feature coordinates carried
 * by the second input token. Each of the two recognised coordinate pairs belongs to one transition
 * name. A transition with any other name returns an empty marking, and unrecognised coordinates
 * print a message and stop the process.
 */
package cf.app.net.swarm.common;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;
import cf.app.net.framework.Transition;
import cf.app.net.token.ImageFeatureToken;

public class CGTransition extends Transition {
    public CGTransition(Net net, String name)
    {
        super(net, name);
    }


    // passes the first token on only when this transition matches the returned route
    public Marking execute(Marking m)
    {
      Marking r = new Marking();
      
      Place pout = postset.get(0);
      Token output;
     
      Token input0 = m.get(0);
      // The second token must be an ImageFeatureToken, or the cast throws ClassCastException.
      ImageFeatureToken input1 = (ImageFeatureToken) m.get(1);
      double x = input1.getFeature().x();
      double y = input1.getFeature().y();
      // Exact floating-point equality, so the feature coordinates must match these values exactly.
      if (x == 100.0 && y == 400.0)
      {
    	if (name.equals("F3S2G1a"))
	{
	        output = input0.copyAt(pout);
      		r.add(output);
	}
      }
      else if (x == 400.0 && y == 100.0)
      {
    	if (name.equals("F3S2G2a"))
	{
	        output = input0.copyAt(pout);
      		r.add(output);
	}
      }
      else
      {
	System.out.println("error unknown return route x "+x+" y "+y+" "+name);
	// System.exit(0) ends the whole JVM with a success status.
	System.exit(0);
      } 
          
      return r;
    }
}
