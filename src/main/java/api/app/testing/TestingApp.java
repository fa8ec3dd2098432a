/*
 * Test application that starts an event chain on initialization and logs each test knowledge it
 * receives with its value and creator. postTest wraps a value in TestKnowledge and posts it.
 */
package api.app.testing;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;

	class TestingApp extends CyberApp {

		double value = Double.NaN;

		public TestingApp(CyberNode node) {
			super(node);
		}

		public void initialize () {

			log("initialization");
			// The delay is 0 on the first event.
			postEvent(0);
		}

		// handle application events (local events)

		public void handleEvent() {

			// Each handled event posts the next one with delay 1, so the chain never stops here.
			postEvent(1);
		}

		void postTest(double v) {
			log("posting test - value = " + v);
			TestKnowledge ktest = new TestKnowledge(this);
			ktest.value = v;
			postKnowledge(ktest);
		}

		// handle knowledge (local or remote)

		public void handleKnowledge(ApplicationKnowledge knew) {

			if (knew instanceof TestKnowledge) {
				handleTest((TestKnowledge) knew);
			}
		}

		void handleTest(TestKnowledge knew) {
			log("handling test knowledge - value = " + knew.value + " from " + knew.creator());
		}
	}
