package cf.app.net.swarm.reduced;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;
import cf.app.net.framework.Transition;

/**
 * Passes the first input token on, as a copy of the same type, to every output place.
 */
public class ReducedPassthroughTransition extends Transition {
    public ReducedPassthroughTransition(Net net,String name)
    {
        super(net,name);
    }
    @Override
    public Marking execute(Marking m){
        Token t = m.get(0);
        Marking ret = new Marking();
        for(Place p:postset){
            ret.add(t.copyAt(p));
        }
        return ret;
    }
}
