package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

class MotionKnowledge extends ApplicationKnowledge
{
    /**
     * robot and the area's name must match the camera's parent name and area.
     */
    String robot;
    Area area;
    MotionKnowledge(CyberApplication creator)
    {
        super(creator);
    }
     public String logRepLong()
    {
    	return super.logRepLong()+" Robot: "+robot;
    }
}
