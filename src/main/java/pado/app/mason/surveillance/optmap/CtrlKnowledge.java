package pado.app.mason.surveillance.optmap;

import cf.api.CyberApplication;

import org.opt4j.core.Individual;

import pado.api.BestIndividualKnowledge;

/**
 * The control a drone posts when its optimisation ends: the individual (a permutation of the grid
 * cells, drone i to the i-th cell) every drone flies by.
 */
class CtrlKnowledge extends BestIndividualKnowledge {

	CtrlKnowledge(CyberApplication creator, double timeToExpire, Individual individual) {
		super(creator, timeToExpire, individual, -1);
	}
}
