package cf.real.ardrone.devices.sensor;

import cf.common.Param;
import cf.real.ardrone.devices.filter.Filter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This object receives data from the ARDrone's compass
 * 
 */
public class CompassReceiver implements Runnable
{
    private volatile Filter filter;
    private ProcessBuilder builder;
    private Process compassProc;
    private Thread thread;
    private volatile boolean running;
    private static CompassReceiver receiver;

    /**
     * Magnetic declination in degrees, subtracted from the magnetic heading
     * to get the true heading. Make sure this value is right for your location
     * before doing any guidance in open loop mode.
     */
    public static final double MAGNETIC_DECLINATION = 14;
    
    /** 
     * Create a thread to start reading compass data looking at the specified filter
     * Must be called before anything else is done (except maybe calibration)
     */
    public static synchronized void receive(Filter f)
    {
        // Only the first call creates and starts the reader; later calls just swap the filter the
        // running thread reports to.
        if(receiver == null) {
            receiver = new CompassReceiver(f);
            receiver.start();
        }
        receiver.filter = f;
    }
    
    /**
     * Start the compass receiver thread
     */
    private void start()
    {
        thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }
    
    /**
     * Stop the compass receiver thread
     */
    private void stop()
    {
        // The reader checks this flag only between lines, so the join below waits until dcread
        // emits one more line or exits.
        running = false;
        while(true) {
            try {
                thread.join();
                break;
            } catch(InterruptedException ex) {
                // Infinite loop to make sure it actually does join the thread 
            }
        }
    }
    
    private CompassReceiver(Filter f)
    {
        this.filter = f;
        this.builder = new ProcessBuilder();
        builder.redirectErrorStream(true);
    }
    
    /**
     * Stop reading, run the compass calibration program, then resume reading
     */
    public static void calibrate() throws IOException
    {
        // receive must have run first, since receiver is used without a check. Stopping first
        // matters because runCommand replaces the shared compassProc.
        receiver.stop();
        BufferedReader calibrateOutput = receiver.runCommand(Param.CompassPrograms + "/calibrate");
        try {
            while(calibrateOutput.readLine() != null) {
                // drain output so the program does not block
            }
        } finally {
            calibrateOutput.close();
        }
        receiver.waitForCommand();
        // A fresh Thread is made, as a finished one cannot be restarted; run sets running back to
        // true.
        receiver.start();
    }
    
    /**
     * Run a command on the compass module and return a Reader with the output
     */
    private BufferedReader runCommand(String command) throws IOException
    {
        builder.command(command);
        compassProc = builder.start();
        return new BufferedReader(
                new InputStreamReader(compassProc.getInputStream()));
    }
    
    /**
     * Pause to let the compass command finish
     */
    private void waitForCommand()
    {
        while(true) {
            try {
                compassProc.waitFor();
                break;
            } catch(InterruptedException ex) {
                // keep retrying
            }
        }
    }

    /**
     * Continuously read data from the compass, updating the filter
     * as it is received.
     */
    public void run()
    {
        String heading;
        running = true;

        // If dcread exits while still running, the outer loop launches it again.
        while(running) {
            try {
                BufferedReader compassOutput = runCommand(Param.CompassPrograms + "/dcread");
                while(running) {
                    heading = compassOutput.readLine();
                    if(heading == null) {
                        break; // the dcread program stopped
                    }
                    // stderr is merged into this stream, so any line that is not a bare number
                    // throws here and ends the receiver for good.
                    double compassHeading = Double.parseDouble(heading);
                    // Get the true heading from the magnetic heading
                    compassHeading -= MAGNETIC_DECLINATION;
                    // Wrap into (-360, 360)
                    compassHeading = compassHeading % 360;
                    // The value printed and passed on can be negative, since % keeps the sign: a
                    // reading of 5 gives 5 - 14 = -9.
                    System.out.println("Heading = " + compassHeading);
                    filter.CompassUpdate(compassHeading);
                }
                System.out.println("Compass receiver shutting down");
                compassProc.destroy();
                waitForCommand();
            } catch(Exception ex) {
                ex.printStackTrace();
                if(compassProc != null) {
                    compassProc.destroy();
                }
                System.out.println("Compass receiver failed. Compass will not be available.");
                return;
            }
        }
    }
}
