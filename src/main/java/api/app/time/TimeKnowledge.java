/*
 * Knowledge carrying a clock reading and its error bound, both NaN until the poster fills them in.
 */
package api.app.time;

import api.ApplicationKnowledge;
import api.CyberApplication;

	class TimeKnowledge extends ApplicationKnowledge {

		double time = Double.NaN;
		double maxerror = Double.NaN;
			
		TimeKnowledge(CyberApplication creator) { super(creator);  }
		
		public String logRepLong() {
			return super.logRepLong() + " time: " + time + " +- " + maxerror ;
		}
	
	}
