package pado.app.mason.surveillance.optmap;

import cf.api.CyberApplication;

import org.opt4j.core.Individual;

/**
 * The control a drone posts when its optimisation ends, as for the drones on the real engine: the
 * individual (a permutation of the grid cells, drone i to the i-th cell) every drone flies by; the
 * newest control wins.
 */
class CtrlKnowledge extends pado.app.surveillance.optmap.CtrlKnowledge {

	CtrlKnowledge(CyberApplication creator, double timeToExpire, Individual individual) {
		super(creator, timeToExpire, individual);
	}
}
