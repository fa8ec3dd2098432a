/*
 * Flies two real drones through a fixed altitude script. Both take off, then drone 0 climbs to 0.5
 * and drone 1 to 0.7. They swap heights to 0.7 and 0.4, and drone 0 then drops to 0.4 so both end
 * level. Both land after a short hover. Altitude programs are issued one drone at a time in call
 * order, each with a tolerance of 0.025.
 */
package cf.app.drone;

import cf.api.CyberNode;
import cf.real.ardrone.devices.program.FlightProgram;
import cf.real.ardrone.devices.program.SetAltitudeProgram;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Drone;

public class MultiDroneApp extends DroneDemoApp {
    public static void main(String[] args) {
        DroneDemoApp.main(args, MultiDroneApp.class, DroneDemoApp.APP_MODE.REAL);
    }
    public MultiDroneApp(CyberNode node, Drone[] drones, String[] ipAddresses, ENUPosition initENU) {
        super(node, drones, ipAddresses, initENU);
    }

    @Override
    protected void run() throws Exception {

        // Altitude
        double tolerance = 0.025;
        FlightProgram drone0Altitude = new SetAltitudeProgram(0.5, tolerance);
        FlightProgram drone1Altitude = new SetAltitudeProgram(0.7, tolerance);
        System.out.println("Performing Step 8");

        // Take off
        drones[0].Takeoff();
        drones[1].Takeoff();
        // Five seconds are allowed for both takeoffs before any altitude program starts.
        Thread.sleep(5000);

        // Hovering
        executors[0].blockingCall(drone0Altitude);
        executors[1].blockingCall(drone1Altitude);
        Thread.sleep(2000);

        // Altitude Change
        drone0Altitude = new SetAltitudeProgram(0.7, tolerance);
        drone1Altitude = new SetAltitudeProgram(0.4, tolerance);

        // Set Altitutde
        executors[0].blockingCall(drone0Altitude);
        executors[1].blockingCall(drone1Altitude);

        // Lower drone 0
        executors[0].blockingCall(new SetAltitudeProgram(0.4, tolerance));

        // Hovering
        Thread.sleep(2000);

        // Land
        drones[0].Landing();
        drones[1].Landing();
    }
}
