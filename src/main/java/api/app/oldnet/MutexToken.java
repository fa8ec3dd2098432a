package api.app.oldnet;

import api.CyberApplication;

/**
 * Token for the Mutex Transition
 * Just tracks predecessors and successors, since the value is always
 * just the name of the place.
 *
 */
class MutexToken extends ElephantToken {

    MutexToken(CyberApplication creator, Place place) {
        super(creator, place);
    }
    
    /**
     * Shows only place and creation time, since this token carries no value.
     */
    public String logRepShort() {
    	return place.name + "[" + creationTime() + "]";
	}
    
    public String logRepLong() {
        return super.logRepLong();
    }
}
