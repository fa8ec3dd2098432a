/*
 * Reports a robot reaching an area at its current coordinates; logRepLong needs area to be
 * non-null.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

class PositionKnowledge extends ApplicationKnowledge{
	String robot;
	Area area;

	PositionKnowledge(CyberApplication creator){
		super(creator);
	}

    public String logRepLong(){
    	return super.logRepLong()+" Robot: "+robot+", "+area.logRepLong();
    }
}
