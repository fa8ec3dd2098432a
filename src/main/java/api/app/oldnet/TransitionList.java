package api.app.oldnet;

import api.Dist;

import java.util.LinkedList;

class TransitionList extends LinkedList<Transition> {

	/**
	 * Removes and returns a transition picked uniformly; the list must not be empty.
	 */
	Transition removeRandom() {
		return remove(Dist.dist.sampleUniform(0, size()));
	}
}
