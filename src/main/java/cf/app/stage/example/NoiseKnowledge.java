package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

class NoiseKnowledge extends ApplicationKnowledge
{
    String robot;
    Area area;
    /**
     * CameraApp matches this against its robot name and its area's name.
     */
    NoiseKnowledge(CyberApplication creator)
    {
        super(creator);
    }
    public String logRepLong()
    {
    	return super.logRepLong()+" Robot: "+robot;
    }
}
