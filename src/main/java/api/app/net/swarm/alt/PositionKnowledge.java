package api.app.net.swarm.alt;

import api.ApplicationKnowledge;
import api.CyberApplication;

/**
 * A class of knowledge for modelling robot positions.
 * 
 * */

class PositionKnowledge extends ApplicationKnowledge {

    /** x-position. */
    double posx = Double.NaN;

    /** y-position. */
    double posy = Double.NaN;

    /** Constructor.*/
    PositionKnowledge (CyberApplication creator) {

        // posx and posy remain NaN until the creator sets them, as postPosition does before
        // posting.
        super(creator);
    }

    public String logRepLong () {

        return super.logRepLong()+
            " Position: "+"("+posx+","+posy+")";
    }
}
