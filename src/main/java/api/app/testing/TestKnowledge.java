/*
 * Test knowledge holding one number, NaN until its creator assigns it.
 */
package api.app.testing;

import api.ApplicationKnowledge;
import api.CyberApplication;

	class TestKnowledge extends ApplicationKnowledge {

		double value = Double.NaN;

		TestKnowledge(CyberApplication creator) { super(creator); }

		/**
		 * Exact runtime-class equality, so a subclass of TestKnowledge is not related.
		 */
		public boolean related(ApplicationKnowledge k) {
			if (getClass() == k.getClass())
				return true;
			else
				return false;
		}
		public boolean subsumes(ApplicationKnowledge k) {
			// The cast throws unless k is a TestKnowledge. For example, k=3 against this=2 gives
			// true, and if either value is NaN the comparison gives false.
			if (((TestKnowledge) k).value >= value) 
				return true;
			else
				return false;
		}

		public String logRepLong() {
			return super.logRepLong() + " Value: " + value;
		}
	}
