/*
 * Flags from one laser scan: stop, avoid and a turn side. setLeft and setRight keep left and right
 * exclusive; before either call, both are false.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class LaserKnowledge extends ApplicationKnowledge
{
    String robot;
    boolean stop;
    boolean avoid;
    boolean left;
    boolean right;
    LaserKnowledge(CyberApplication creator)
    {
        super(creator);
    }
    public String logRepLong()
    {
    	return super.logRepLong()+" Robot: "+robot+" stop["+stop+"] , avoid["+avoid+"] ";
    }

    public void setLeft()
    {
        left=true;
        right=false;
    }
    
    public void setRight()
    {
        left=false;
        right=true;
    }
}
