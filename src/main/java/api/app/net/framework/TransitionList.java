package api.app.net.framework;

import api.Dist;

import java.util.LinkedList;

public class TransitionList extends LinkedList<Transition> {

	/**
	 * Removes and returns a transition picked uniformly; the list must not be empty.
	 */
	public Transition removeRandom() {
		return remove(Dist.dist.sampleUniform(0, size()));
	}
}
