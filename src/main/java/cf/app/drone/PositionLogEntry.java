/*
 * Builds a position record from the split fields of one log line, reading every parsed value as a
 * double.
 */
package cf.app.drone;

class PositionLogEntry extends LogEntry {

    public double timeStamp, latitude, longitude, altitude, e, n, u, heading, yaw;
    public long gpsTime, compassTime, navTime;

    public PositionLogEntry(String[] components) {
        int i = 0;
        timeStamp = Double.parseDouble(components[i++]);
        // Field 1 is skipped. The line needs at least ten fields, or indexing throws, and a
        // non-numeric field throws NumberFormatException.
        i = 2;
        latitude = Double.parseDouble(components[i++]);
        longitude = Double.parseDouble(components[i++]);
        altitude = Double.parseDouble(components[i++]);
        e = Double.parseDouble(components[i++]);
        n = Double.parseDouble(components[i++]);
        u = Double.parseDouble(components[i++]);
        heading = Double.parseDouble(components[i++]);
        yaw = Double.parseDouble(components[i++]);
    }

    public String toString() {
        return "PositionLogEntry";
    }
}
