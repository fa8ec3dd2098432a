/*
 * Carries a convergence rate and an id (-1 when none is given) from its creator as knowledge, with
 * a log line combining creator, id, rate and creation time.
 */
package pado.api;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * Knowledge class for dissemination, it has a rate of convergence.
 */
public class ConvergenceKnowledge extends ApplicationKnowledge {
	
	/*convergence rate*/
	public Double convergence;
	int id;

	public int id() {
		return id;
	}

	ConvergenceKnowledge(CyberApplication creator) {
		super(creator);
		id = -1;
	}

	ConvergenceKnowledge(CyberApplication creator, int id) {
		super(creator);
		this.id = id;
	}



	@Override
	public String logRepLong() {
		// An unset convergence prints as "null".
		return creator() +  " (id:" + this.id + ") conv. rate: " +convergence + " at time : " + creationTime();
	}

	@Override
	public String toString() {
		return logRepLong();
	}
}
