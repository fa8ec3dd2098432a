/*
 * Knowledge of which place a robot has reached, posted by PositionApp. It never replaces other
 * knowledge and logs both the robot and the area.
 */
package cf.app.pn.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

class PositionKnowledge extends ApplicationKnowledge {

	String robot;
	Area area;
	
	PositionKnowledge(CyberApplication creator){
		super(creator);
	}

	public boolean replaces(ApplicationKnowledge k){
		return false;
	}
	
	public String logRepLong(){
		return super.logRepLong() + " Robot: " + robot + ", " + area.logRepLong();
	}
	
}
