/*
 * Runs a take-off, go-to, land sequence for one drone as a chain of flight programs driven by
 * completion events. run waits for a valid fix, builds mainprogram toward a fixed ENU point and
 * starts only the take-off program. handleEvent starts mainprogram when take-off finishes, landing
 * when the go-to finishes, and terminate when landing finishes. mainprogram must be set in run
 * before the take-off-finished event arrives.
 */
package cf.app.drone;

import cf.api.ApplicationEvent;
import cf.api.CyberNode;
import cf.real.ardrone.devices.FlightLog;
import cf.real.ardrone.devices.RealDrone;
import cf.real.ardrone.devices.program.FlightProgram;
import cf.real.ardrone.devices.program.FlightProgramFinishedEvent;
import cf.real.ardrone.devices.program.GoToProgram;
import cf.real.ardrone.devices.program.LandingProgram;
import cf.real.ardrone.devices.program.RandomWalkProgram;
import cf.real.ardrone.devices.program.TakeOffProgram;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Drone;

public class ENUWaypointApp extends DroneDemoApp {

    private static final PROGRAM_TYPE PTYPE = PROGRAM_TYPE.GOTO;

    private static final double TARGET_NORTH = -3.7D; // meters
    private static final double TARGET_EAST = 7.D;
    //TODO: get actual target parameters

    public static void main(String[] args) {
        DroneDemoApp.main(args, ENUWaypointApp.class, APP_MODE.REAL);
    }

    // constructor
    public ENUWaypointApp(CyberNode node, Drone[] drones, String[] argv, ENUPosition initENU) {
        super(node, drones, argv, initENU);
    }

    @Override
    protected void run() throws Exception {

        // get Home Waypoint
        DronePositionKnowledge pos = null;
        // Delays take-off until a position with a numeric latitude is available.
        do {
            pos = ((RealDrone) drones[0]).getPosition();
        }
        while (pos == null || Double.isNaN(pos.latitude));

        // The goal is a fixed ENU point and does not depend on the fix obtained above.
        DronePositionKnowledge target = new DronePositionKnowledge(this, new ENUPosition(7.D, TARGET_NORTH, 0.D), 0.D);

        // Only a GoToProgram's completion is matched for landing in handleEvent.
        switch (PTYPE) {
            case GOTO:
                mainprogram = new GoToProgram(target, false);
                break;
            case RANDOM_WALK:
                mainprogram = new RandomWalkProgram(target);
                break;
        }

        executors[0].call(new TakeOffProgram(5.D));
        // log results
        System.out.println("Goal(" + target.e + "," + target.n + ")");
        FlightLog.record(FlightLog.LOG_TYPE.CONTROL, "Goal," + target.n + "," + target.e);
    }

    // main program
    FlightProgram mainprogram = null;

    enum PROGRAM_TYPE {
        GOTO, RANDOM_WALK
    }

    // reponse to events
    @Override
    public void handleEvent(ApplicationEvent e) {
        super.handleEvent(e);
        if (e instanceof FlightProgramFinishedEvent) {

            System.out.println("finish event");

            FlightProgram program = ((FlightProgramFinishedEvent) e).program;

            if (program instanceof GoToProgram) {
                System.out.println("Made it!");
                executors[0].call(new LandingProgram(3.D));
            } else if (program instanceof TakeOffProgram) {
                System.out.println("TAKEOFF FINISH");
                executors[0].call(mainprogram);
            } else if (program instanceof LandingProgram) {
                System.out.println("Landing FINISH");
                // Ending the app is tied to the landing program finishing, not to run returning.
                terminate();
            }
        }
    }

    @Override
    public void terminate() {
        System.out.println("Terminate ENUWaypointApp.");
        super.terminate();
    }
}
