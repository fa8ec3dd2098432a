package cf.app.net.example;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Transition;

/**
 * Moves the input token to the output place.
 */
class TransferTransition extends Transition {

	TransferTransition(Net net, String name) {
		super(net,name);
	}

	public Marking execute(Marking b) {
		Marking r = new Marking();
		r.add(b.get(0).copyAt(postset.get(0)));
		return r;
	}
}
