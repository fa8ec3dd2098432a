/*
 * Carries a robot name with stored and dissipated power readings, and logRepLong appends all three
 * to the base log text.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class PowerKnowledge extends ApplicationKnowledge
{
    String robot;
    double stored;
    double dissipated;
    PowerKnowledge(CyberApplication creator)
    {
        super(creator);
    }
    public String logRepLong()
    {
        return super.logRepLong()+" Robot: "+robot+" "+"Stored: "+stored+", Dissipated: "+dissipated;
    }
}
