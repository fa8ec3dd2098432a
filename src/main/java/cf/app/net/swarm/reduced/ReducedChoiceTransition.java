/*
 * Gates a join on token history: it fires only when every token in the marking carries an
 * occurrence naming the prerequisite transition, then forwards just the highest-valued token.
 */
package cf.app.net.swarm.reduced;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Occurrence;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;
import cf.app.net.framework.Transition;
import cf.app.net.token.ValueToken;

/**
 * Enabled only when every input token has passed through the prereq transition;
 * when fired, sends out the max value token with a new place marker.
 */
public class ReducedChoiceTransition extends Transition {
    /**
     * Transition name looked up in each token's history; it is compared with equals, so it must
     * match exactly.
     */
    String prereq;
    public ReducedChoiceTransition(Net net,String name,String prereq)
    {
        super(net,name);
        this.prereq = prereq;
    }

    @Override
    public boolean enabled(Marking m)
    {
        if(!super.enabled(m)) return false;
        for(Token token:m){
            if(validToken(token)==false)
                return false;
        }
        return true;
    }
    
    @Override
    public Marking execute(Marking m) {
        Place pout = postset.get(0);
        // Ties keep the earliest token because the comparison is strict, e.g. values 3, 7, 7 yield
        // the first 7; the copy goes only to postset index 0.
        ValueToken maxVT = (ValueToken) m.get(0);
        for(Token t:m)
        {
            ValueToken vt=(ValueToken)t;
            if(vt.value>maxVT.value)
                maxVT=vt;
        }
        ValueToken ret = (ValueToken) maxVT.copyAt(pout);
        Marking ret2 = new Marking();
        ret2.add(ret);
        return ret2;
    }

    /**
     * Returns true at the first occurrence whose transition name equals prereq; occurrences with a
     * null name are skipped, and an empty history gives false.
     */
    boolean validToken(Token t){
        for(Occurrence o:t.history){
            if(o.transName()!=null)
                if(o.transName().equals(prereq))
                    return true;
        }
        return false;
    }

}
