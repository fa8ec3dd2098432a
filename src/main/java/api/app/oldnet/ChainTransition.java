package api.app.oldnet;

class ChainTransition extends ElephantTransition {
	/**
	 * Constructor
	 * @param net a Net (Petri net)
	 * @param name the name of the transition
	 */
    ChainTransition (Net net, String name) {
        super(net, name);
    }
    /**
     * Enabled if input value < 10
     */
    boolean enabled(Marking m) {
        Place pin = preset.get(0);
        ChainToken input = (ChainToken)m.get(0);
        if (input.value < 10)
            return true;
        else
            return false;
    }
    /**
     * Output value is input value plus 1
     */
    Marking execute(Marking m) {
        Place pin = preset.get(0);
        Place pout = postset.get(0);
        ChainToken input = (ChainToken)m.get(0);
        ChainToken output = new ChainToken(net, pout);
        output.value = input.value + 1;
        Marking r = new Marking();
        r.add(output);
        return r;
    }
}
