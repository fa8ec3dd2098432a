/*
 * Turns a LocationToken into two outputs that share the input's round and universe. A plain token
 * goes to the first output place and a RawImageToken to the second. The raw image records the
 * net's current time and the input's x and y.
 */
package cf.app.net.swarm.common;

import cf.api.devices.Image;
import cf.api.devices.RawImage;
import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;
import cf.app.net.framework.Transition;
import cf.app.net.token.LocationToken;
import cf.app.net.token.RawImageToken;

public class TSTransition extends Transition {
    
    public TSTransition(Net net, String name)
    {
        super(net, name);
    }

    // emits a plain token and a raw image taken at the current location
    public Marking execute(Marking m)
    {
      Marking r = new Marking();
      
      // The first token must be a LocationToken, or the cast throws ClassCastException.
      LocationToken input = (LocationToken) m.get(0); // current location
   
      Place pout;
      Token output;

      // The order of the postset matters: index 0 receives the plain token and index 1 the image,
      // so at least two output places are required.
      pout = postset.get(0);
      output = new Token(net, pout, input.round(), input.universe());
      r.add(output);
  
      pout = postset.get(1);
      // A null Image is passed, so the RawImage is built without a snapshot.
      Image snapshot = null;
      RawImage image = new RawImage(net.time(), input.x(), input.y(), snapshot);
      output = new RawImageToken(net, pout, input.round(), input.universe(), image);
      r.add(output);
 
      return r;
    }
    
}
