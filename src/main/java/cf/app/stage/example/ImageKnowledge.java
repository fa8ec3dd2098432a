/*
 * Carries an image taken for a robot and area. subsumed counts another item as covering this one
 * exactly when both have the same creation time.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;
import cf.api.devices.Image;

class ImageKnowledge extends ApplicationKnowledge
{
    String robot;
    Area area;
    Image image;
    ImageKnowledge(CyberApplication creator)
    {
        super(creator);
    }
    public boolean subsumed(ApplicationKnowledge k)
    {
        if(k.creationTime()==creationTime())return true;
        else return false;
    }
    public String logRepLong()
    {
    	return super.logRepLong()+" Robot: "+robot+" Image: "+image.logRepLong();
    }
}
