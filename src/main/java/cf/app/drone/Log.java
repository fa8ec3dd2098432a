/*
 * Reads one drone log file into parsed entries and derives the north/east bounds and time span
 * used to draw it. The constructor parses each comma-separated line, passes position entries and
 * "Goal" control entries to updateBounds, then pads the narrower coordinate range so both ranges
 * are equal. project and unproject both rely on those final bounds, one mapping coordinates to
 * panel pixels and the other inverting that mapping.
 */
package cf.app.drone;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/** Each drone's log file */
class Log {
    public ArrayList<LogEntry> entries;
    /**
     * These start as NaN so updateBounds can detect the first point; they stay NaN if the file has
     * no position or Goal entry.
     */
    public double maxN, maxE, minN, minE;
    public String title;
    public long startTime, endTime;
    public int duration;

    public Log(String filename) throws IOException {
        this.title = filename;
        this.minE = Double.NaN;
        this.minN = Double.NaN;
        this.maxE = Double.NaN;
        this.maxN = Double.NaN;
        this.endTime = 0;
        this.startTime = 0;
        this.entries = new ArrayList<LogEntry>();
        BufferedReader in = new BufferedReader(new FileReader(filename));
        while (in.ready()) {
            String[] line = in.readLine().trim().split(",");
            try {
                // Lines of any other type come back null and are skipped; lines whose parsing
                // throws IllegalArgumentException are dropped silently.
                LogEntry entry = LogEntry.read(line);
                if (entry == null)
                    continue;
                if(entry instanceof PositionLogEntry)
                    this.updateBounds((PositionLogEntry)entry);
                else if(entry instanceof ControlLogEntry){
                    ControlLogEntry cle = (ControlLogEntry) entry;
                    // Goal targets widen the bounds too, so a goal off the flown path still lands
                    // on screen; other control entries are kept but not bounded.
                    if (cle.controlType.equals("Goal"))
                        this.updateBounds(entry);
                }
                this.entries.add(entry);
            } catch (IllegalArgumentException e) {
            }
        }
        this.duration = (int) (this.endTime - this.startTime);
        System.out.format("Pre-correction Latitude range: %f,  Longitude range: %f\n", this.maxN-this.minN, this.maxE-this.minE);
        double latRange = this.maxN-this.minN;
        double lonRange = this.maxE-this.minE;
        // Widens the smaller range by half the difference on each side. Example: ranges 0.004 and
        // 0.002 give rangeDiff 0.002, so maxE gains 0.001 and minE loses 0.001, making both 0.004;
        // a negative difference widens north instead.
        double rangeDiff = latRange-lonRange;
        if(rangeDiff>0){
            this.maxE = this.maxE + rangeDiff/2;
            this.minE = this.minE - rangeDiff/2;
        }
        else{
            this.maxN = this.maxN - rangeDiff/2;
            this.minN = this.minN + rangeDiff/2;
        }
        System.out.format("Post-correction Latitude range: %f,  Longitude range: %f\n", this.maxN-this.minN, this.maxE-this.minE);
        in.close();
    }

    /** performs a transform that gives you screen coordinates for a given point */
    public Point2D project(LogEntry entry, Dimension d){
        double x, y;
        // Maps minE..maxE onto 10%..90% of the width, with north flipped so maxN is at the top;
        // with width 500, minE gives x = 50 and maxE gives x = 450. Control entries use x as east
        // and y as north.
        if(entry instanceof PositionLogEntry){
            x = (0.1*d.width) + (0.8*d.width)*(((PositionLogEntry)entry).e - this.minE) / (this.maxE - this.minE);
            y = (0.1*d.height) + (0.8*d.height)*(this.maxN - ((PositionLogEntry)entry).n) / (this.maxN - this.minN);
        }
        else{
            x = (0.1*d.width) + (0.8*d.width)*(((ControlLogEntry)entry).x - this.minE) / (this.maxE - this.minE);
            y = (0.1*d.height) + (0.8*d.height)*(this.maxN - ((ControlLogEntry)entry).y) / (this.maxN - this.minN);
        }
        return new Point2D.Double(x, y);
    }

    /** derives a gps location from a point 
        This is the inverse of project. Given pixel coordinates, you get gps coordinates */
    public Point2D unproject(Point2D point, Dimension d){
        double x = minE + (maxE-minE) * (point.getX()-0.1*d.width) / (0.8*d.width);
        double y = -1 * (maxN-minN) * (point.getY()-0.1*d.height) / (0.8*d.height) + maxN;
        return new Point2D.Double(x, y);
    }

    /** update the bounds given this data point*/
    private void updateBounds(LogEntry entry){
        double n, e;
        if(entry instanceof PositionLogEntry){
            n = ((PositionLogEntry)entry).n;
            e = ((PositionLogEntry)entry).e;
            if (this.startTime == 0 || ((PositionLogEntry) entry).timeStamp < this.startTime)
                this.startTime = (long) ((PositionLogEntry) entry).timeStamp;
            if (this.endTime == 0 || ((PositionLogEntry) entry).timeStamp > this.endTime)
                this.endTime = (long) ((PositionLogEntry) entry).timeStamp;
        }
        else{
            n = ((ControlLogEntry)entry).y;
            e = ((ControlLogEntry)entry).x;
        }

        // Initialize 
        if (Double.isNaN(this.maxN)) {
            // The first point opens a ±0.000001 box around itself, so a single-point log still has
            // nonzero ranges and project does not divide by zero.
            double adjust = 0.000001;
            this.maxN = n+adjust;
            this.minN = n-adjust;
            this.maxE = e+adjust;
            this.minE = e-adjust;
        }
        // Update
        if (n > this.maxN)
            this.maxN = n;
        if (n < this.minN)
            this.minN = n;
        if (e > this.maxE)
            this.maxE = e;
        if (e < this.minE){
            this.minE = e;
        }
    }
}
