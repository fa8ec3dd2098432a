package api.app.oldnet;

import api.CyberApp;
import api.CyberNode;

/**
 * A Petri net run as an application: its transitions and the marking built from the knowledge
 * base.
 */
abstract class Net extends CyberApp {

	TransitionList allTransitions = new TransitionList();
	Marking marking = new Marking();

	Net(CyberNode node) {
		super(node);
	}
}
