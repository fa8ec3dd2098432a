/*
 * Loads several log files and merges their bounds and time ranges so all logs can be drawn on one
 * shared scale. The constructor reads each file into a Log, folds its bounds and times into the
 * running union with updateBounds, and adds it to the list. It then squares the combined bounds
 * the same way Log does. project and unproject repeat Log's formulas on these combined bounds.
 */
package cf.app.drone;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/** A collection of drone logs, read from several log files.
 *  It keeps the combined bounds and time range of all logs. */
class Logs extends ArrayList<Log> {
    public double maxN, maxE, minE, minN;
    public long startTime, endTime;
    public int duration;

    public Logs(String[] filenames) {
        this.minE = Double.NaN;
        this.minN = Double.NaN;
        this.maxE = Double.NaN;
        this.maxN = Double.NaN;
        // -1 marks the times and duration as unset; they stay -1 if no file loads.
        this.endTime = -1;
        this.startTime = -1;
        this.duration = -1;
        for(String filename : filenames){
            try{
                Log log = new Log(filename);
                this.updateBounds(log);
                this.add(log);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        System.out.format("Pre-correction Latitude range: %f,  Longitude range: %f\n", this.maxN-this.minN, this.maxE-this.minE);
        // Each Log's bounds are square, but their union need not be: two 0.004-square logs offset
        // 0.01 east give lat 0.004 and lon 0.014, so rangeDiff -0.01 moves maxN up and minN down
        // by 0.005, making both 0.014.
        double latRange = this.maxN-this.minN;
        double lonRange = this.maxE-this.minE;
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
        System.out.println(this.maxN + ", " + this.maxE + ", " + this.minN + ", " + this.minE);
    }

    /** update the bounds and time range given this log */
    private void updateBounds(Log log){      
        // The first log's bounds are copied; later logs only widen them.
        if (Double.isNaN(this.maxN)) {
            this.maxN = log.maxN;
            this.maxE = log.maxE;
            this.minN = log.minN;
            this.minE = log.minE;
        }
        else{
            if (this.maxN < log.maxN)
                this.maxN = log.maxN;
            if (this.minN > log.minN)
                this.minN = log.minN;
            if(this.maxE < log.maxE)
                this.maxE = log.maxE;
            if(this.minE > log.minE)
                this.minE = log.minE;
        }
        if(-1==this.startTime){
            this.startTime = log.startTime;
            this.endTime = log.endTime;
        }
        else{
            if(this.startTime > log.startTime)
                this.startTime = log.startTime;
            if(this.endTime < log.endTime)
                this.endTime = log.endTime;
        }
        // Recomputed after every log so it matches the current union of start and end times.
        this.duration = (int) (this.endTime - this.startTime);
    }


    /** performs a transform that gives you screen coordinates for a given point */
    public Point2D project(LogEntry entry, Dimension d){
        double x, y;
        if(entry instanceof PositionLogEntry){
            // Same 10%-to-90% mapping as Log.project but on the combined bounds, so every log's
            // points share one scale.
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

}
