/*
 * Knowledge that motion was sensed for a named robot in an area; its log line shows the robot but
 * not the area.
 */
package cf.app.pn.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

class MotionKnowledge extends ApplicationKnowledge {

	String robot;
	Area area;
	
	MotionKnowledge(CyberApplication creator){
		super(creator);
	}
	
	public String logRepLong(){
		return super.logRepLong() + " Robot: " + robot;
	}
	
}
