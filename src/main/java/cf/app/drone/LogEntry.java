package cf.app.drone;

import cf.real.ardrone.devices.FlightLog;

/** 
 * A single entry in a log file.
 * Contains all the data for one sample
 */
class LogEntry {
    /**
     * components[1] carries the type tag and is matched against the FlightLog.LOG_TYPE names.
     * Unknown tags return null, and the caller skips them.
     */
    static LogEntry read(String[] components){
        if(components[1].equals(FlightLog.LOG_TYPE.POSITION.toString()))
            return new PositionLogEntry(components);
        else if(components[1].equals(FlightLog.LOG_TYPE.CONTROL.toString()))
            return new ControlLogEntry(components);
        else
            return null;
    }
}
