/*
 * Sends a token round again: the first input token is copied to every output place, each copy's
 * round is raised by one, and each copy is logged with net time and value.
 */
package cf.app.net.swarm.reduced;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Transition;
import cf.app.net.token.ValueToken;

public class ReducedLoopTransition extends Transition{
    public ReducedLoopTransition(Net net,String name)
    {
        super(net,name);
    }
    @Override
    public Marking execute(Marking m){
        // Only the first token of the marking is read; any other tokens are not carried into the
        // result.
        ValueToken vt = (ValueToken) m.get(0);
        Marking ret = new Marking();
        for(Place p:postset){
            ValueToken nvt=(ValueToken) vt.copyAt(p);
            nvt.incRound();
            System.out.println(net.time()+": ValueToken looping to round "+nvt.round()+" with value "+nvt.value+" through transition "+this.name);
            ret.add(nvt);
        }
        return ret;
    }
}
