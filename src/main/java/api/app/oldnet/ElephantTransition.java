package api.app.oldnet;

class ElephantTransition extends Transition {
	/**
	 * Constructor
	 * @param net a Net (Petri net)
	 * @param name the name of the transition
	 */
    ElephantTransition (Net net, String name) {
        super(net, name);
    }
    /**
     * Creates an ElephantToken at each place in the postset
     * @param b the input marking
     * @return the output marking
     */
    Marking execute(Marking b) {
        // Default output is one bare ElephantToken per postset place. Subclasses override this to
        // shape the tokens.
        Marking m = new Marking();
        for (Place p : postset) {
        	ElephantToken tok = new ElephantToken(net, p);
        	m.add(tok);
        }
        return m;
    }
    
    /**
     * Fires the transition with the specified input binding
     * by calling execute to get the new tokens that result.
     * Then it calculates the causal and temporal causal pasts of each new token
     * in the output marking. The pcone is those tokens in the input binding or
     * in the pcones of the input tokens. The tcone is the new occurrence plus
     * the tcones of the input tokens (dependencies).
     * Finally, it posts the new token as knowledge.
     */
    boolean fire(Marking b) {
        if (enabled(b)) {
        	net.log("firing transition " + name + " with binding " + b.logRepLong());
        	// Histories are filled in here after execute, so execute implementations need not set
        	// pcone or tcone.
        	for (Token tok : execute(b)) {
        		ElephantToken etok = (ElephantToken)tok;
        		// Ancestors' pcones go in first, then the inputs themselves. Marking.add drops
        		// duplicates, so shared ancestry is stored once.
        		for (Token dep : b) {
        			etok.pcone.addAll(((ElephantToken)dep).pcone);
        		}
        		etok.pcone.addAll(b);
        		
               	// Each output gets its own Occurrence, all with the same transition and time, so
               	// equiv treats them as one event.
               	Occurrence occ = new Occurrence(this, b, net.time());
        		etok.tcone.add(occ);
        		// Every binding token must be an ElephantToken, or the cast in Activation.addAll
        		// fails.
        		etok.tcone.addAll(b);
        		
        		net.log("new token " + tok.logRepLong());
                net.postKnowledge(tok);
        	}
        	// Counts one per successful call, however many tokens were produced.
        	firings++;
        	return true;
        }
        else {
        	return false;
        }
    }
}
