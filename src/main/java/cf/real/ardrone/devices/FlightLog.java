/*
 * Appends timestamped, comma-separated lines to one log file shared by the whole process. The
 * first record call creates the single instance, which opens a file under logging/ named with its
 * creation time, and every later call writes through that same writer. Each line holds the Engine
 * time, the entry type and the message, and is flushed right away.
 */
package cf.real.ardrone.devices;

import cf.common.Engine;
import cf.real.ardrone.devices.sensor.GPSInfo;

import com.codeminders.ardrone.NavData;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightLog {
    private BufferedWriter out;
    private static FlightLog log;

    public static final boolean LOGGING_RAW = true;

    public enum LOG_TYPE { POSITION, CONTROL, RAW, CONFIG, DEBUG, GOTO };

    private FlightLog() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        try {
            out = new BufferedWriter(new FileWriter("logging/flightlog-" + dateFormat.format(new Date())));
        } catch (IOException e) {
            // If the file cannot be opened, for example because the logging directory is absent,
            // out stays null and write drops every entry.
            out = null;
            e.printStackTrace();
        }
    }

    private void write(LOG_TYPE type, String message) {
        if(out == null) return;
        // RAW entries are skipped only when LOGGING_RAW is false; while it is true they are
        // written.
        if(type == LOG_TYPE.RAW && !LOGGING_RAW)
            return;
        try {
            out.write(Engine.time() + "," + type + "," + message + "\n");
            // Flushing after each line keeps the file current even if the process exits abruptly,
            // as RealFlybehavior does on errors.
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that callers arriving at the same time create only one instance and one
     * file.
     */
    private static synchronized FlightLog getLog() {
        if(log == null) {
            log = new FlightLog();
        }
        return log;
    }

    public static void record(LOG_TYPE type, String message) {
        getLog().write(type, message);
    }

    public static void record(NavData navdata) {
        record(LOG_TYPE.RAW, "NAV,"+ navdata.getBattery() +","+ navdata.getYaw() +","+ navdata.getPitch() +","+ navdata.getRoll() +","+ 
                                    navdata.getAltitude() +","+ navdata.getVx() +","+ navdata.getLongitude() +","+ navdata.getVz() +","+ navdata.getFlyingState());
    }

    public static void record(GPSInfo info) {
        record(LOG_TYPE.RAW, "GPS,"+ info.latitude +","+ info.longitude +","+ info.altitude);
    }
}
