/*
 * Carries an interval of contributed values together with the names of the nodes behind it.
 */
package api.app.computing;

import api.ApplicationKnowledge;
import api.CyberApplication;

class IntervalKnowledge extends ApplicationKnowledge {

	double min;
	double max;
	StringList contrib; // list of contributing node names

	IntervalKnowledge(CyberApplication creator) {
		super(creator);
	}

	@Override
	public boolean related(ApplicationKnowledge k) {
		if (this.getClass() == k.getClass()) return true; else return false;
	}
	
	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		IntervalKnowledge ki = (IntervalKnowledge)k;
		// True when every name in k also appears here, so a list A, B subsumes a list A; min and
		// max are not compared.
		return ki.contrib.sublist(contrib);
	}

	@Override
	public String logRepLong() {
		return super.logRepLong()+" MinMax: ["+min+","+max+"] Contrib: "+contrib.toString();
	}
}
