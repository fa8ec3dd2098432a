/*
 * ElephantToken carrying an integer that ChainTransition raises by one on each firing.
 */
package api.app.oldnet;

import api.CyberApplication;

/**
 * Token for the Chain Transition
 */
class ChainToken extends ElephantToken {
    /**
     * The constructor leaves this at zero; ChainTransition assigns it after construction.
     */
    int value;

    ChainToken(CyberApplication creator, Place place) {
        super(creator, place);
    }
    
    public String logRepShort() {
    	return place.name + "(" + value + ")" + "[" + creationTime() + "]";
	}
    
    public String logRepLong() {
        return super.logRepLong() + " Value: " + value;
    }
}
