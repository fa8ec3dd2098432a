/*
 * Simulates a drifting local clock: each event advances time by roughly one unit plus drift and
 * noise, widens the error bound, posts the reading as TimeKnowledge and reschedules itself. Time
 * knowledge that is received is only logged.
 */
package api.app.time;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;
import api.SimEngine;

	class TimerApp extends CyberApp {
	
		double maxdrift = 0.1;
		double maxnoise = 0.01;
		/**
		 * drift and noise are each sampled once per instance, in [0, 0.1] and [0, 0.01], and stay
		 * fixed after that.
		 */
		double drift = Dist.dist.sampleUniform(0, maxdrift);
		double noise = Dist.dist.sampleUniform(0, maxnoise);
		double time = 0;
		double maxerror = 0;
		
		public String logRepLong() {
			return super.logRepLong() + " time: " + time + " +- " + maxerror ;
		}
			
		TimerApp(CyberNode node) { super(node); }
	
		public void initialize () {
			log("initialization");
			postEvent(1);
		}
		
		// handle application events (local events)
	
		public void handleEvent() {
		
			// With drift 0.05 and noise 0.005, each tick adds a value in [1.045, 1.055].
			double dtime = Dist.dist.sampleUniform(1 + drift - noise,1 + drift + noise);
			time += dtime;
			// The bound grows by the worst case every tick, so after 10 ticks maxerror is 1.1.
			maxerror += maxdrift + maxnoise;
			log("time event - new time: " + time + " +- " + maxerror);
			postTime();
			// Rescheduling stops once engine time reaches 1000.
			if (SimEngine.time() < 1000)
				postEvent(1); // repost event
		}
	
		void postTime() {
			log("posting time: " + time + " +- " + maxerror);
			TimeKnowledge ktime = new TimeKnowledge(this);
			ktime.time = time;
			ktime.maxerror = maxerror;
			postKnowledge(ktime);
		}
		
		// handle knowledge (local or remote)

		public void handleKnowledge(ApplicationKnowledge knew) {
		
			if (knew instanceof TimeKnowledge) {
				handleTime((TimeKnowledge) knew);
			}
		}
	
		void handleTime(TimeKnowledge knew) {
			log("handling time: " + knew.time + " +- " + knew.maxerror + " from " + knew.creator());
		}
	}
