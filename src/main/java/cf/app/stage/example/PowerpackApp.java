/*
 * The constructor registers with the power pack and schedules the first event. Each handleEvent
 * builds a PowerKnowledge from the pack's parent name and its stored and dissipated amounts, posts
 * it, logs it and schedules the next event, so the cycle keeps itself going.
 */
package cf.app.stage.example;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Powerpack;
import cf.api.devices.PowerpackApplication;

/**
 * Reads the robot's power pack every 10 time units and posts it as power knowledge.
 */
class PowerpackApp extends CyberApp implements PowerpackApplication
{
    Powerpack powerpack;

    public PowerpackApp(CyberNode node, Powerpack powerpack)
    {
        super(node);
        this.powerpack=powerpack;
        powerpack.addApplication(this);
        // Without this first event, handleEvent would never run.
        postEvent(10);
    }
    public void handleEvent()
    {
        PowerKnowledge pk=new PowerKnowledge(this);
        pk.robot=powerpack.parentname();
        pk.stored=powerpack.GetStored();
        pk.dissipated=powerpack.GetDissipated();
        postKnowledge(pk);
        log("power: stored "+pk.stored+", dissipated "+pk.dissipated);
        // Posting again at the end keeps the 10-unit period; without it the app would stop after a
        // single reading.
        postEvent(10);
    }
}
