/*
 * When initialized, starts a TestProgram through an Executor built with no drone, and prints each
 * event it receives, including the program's finished event.
 */
package cf.real.ardrone.devices.program;

import cf.api.ApplicationEvent;
import cf.api.CyberApp;
import cf.api.CyberNode;

class TestApp extends CyberApp {

	Executor exec;
	
	public TestApp(CyberNode n) {
		super(n);
		exec = new Executor(n, this, null);
	}
	
	@Override
	public void initialize() {
		exec.call(new TestProgram());
	}

	@Override
	public void handleEvent(ApplicationEvent e) {
		
		System.out.println("Handle Event: " + e);
		
	}
}
