package pado.app.surveillance.optmap;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import org.opt4j.core.Individual;

import pado.api.BestIndividualKnowledge;

/**
 * The control a drone posts when its optimisation ends: the individual (a permutation of the grid
 * cells, drone i to the i-th cell) every drone flies by. Unlike a best individual, the newest
 * control wins whatever its objectives, so that all drones end on one. The MASON drones' control
 * (pado.app.mason.surveillance.optmap) is the same.
 */
public class CtrlKnowledge extends BestIndividualKnowledge {

	protected CtrlKnowledge(CyberApplication creator, double timeToExpire, Individual individual) {
		super(creator, timeToExpire, individual, -1);
	}

	// newer, or created at the same time by a creator whose name sorts first
	@Override
	public boolean replaces(ApplicationKnowledge k) {
		return creationTime() > k.creationTime()
				|| creationTime() == k.creationTime() && creator().compareTo(k.creator()) < 0;
	}

	// the same control
	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		return creationTime() == k.creationTime() && creator().equals(k.creator());
	}
}
