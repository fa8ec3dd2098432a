/*
 * Draws a set of recorded flight logs over the inherited log view. The view's time window comes
 * from the bounds of the Logs. For each log, its position entries inside that window become a blue
 * path. The log's latest goal, drone position and control entry are then drawn through inherited
 * paint helpers. Every log shares the same window and the same Logs projection into screen
 * coordinates.
 */
package cf.app.drone;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

class LogsView extends LogView {
    Logs logs;

    public LogsView(Logs logs) {
        // The superclass receives null; the logs held here are drawn one by one in paintComponent.
        super(null);
        this.logs = logs;
        testStartTime = startTime = logs.startTime;
        endTime = logs.endTime;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (Log l : logs) {
            paintLog(g, l);
        }
    }

    public void paintLog(Graphics g, Log l) {
        // look for last position and control
        PositionLogEntry lastPosition = null;
        ControlLogEntry lastControl = null;
        ControlLogEntry lastGoal = null;

        Graphics2D gr = (Graphics2D) g;
        Path2D path = new Path2D.Double();
        // start begins at the last index and end at zero, so the scan below only moves them
        // inward. start stops at the first position entry stamped after startTime, and end at the
        // last one stamped before endTime. For an empty list start is -1 and nothing is drawn.
        int start = l.entries.size() - 1;
        int end = 0;
        for (int i = 0; i < l.entries.size(); i++) {
            LogEntry e = l.entries.get(i);
            if (e instanceof PositionLogEntry) {
                // The fractional part of the time stamp is dropped before it is compared with the
                // window bounds.
                long ts = (long) ((PositionLogEntry) e).timeStamp;
                if (i < start)
                    if (ts > startTime)
                        start = i;
                if (i > end)
                    if (ts < endTime)
                        end = i;
            } else if (e instanceof ControlLogEntry) {
                if (((ControlLogEntry) e).controlType.equals("Goal"))
                    lastGoal = (ControlLogEntry) e;
            }
        }
        System.out.println();
        // This also returns when no position fell inside the window and start stayed on a last
        // entry that is not a position.
        if (start < 0 || !(l.entries.get(start) instanceof PositionLogEntry))
            return;
        Point2D oldPoint = logs.project(((PositionLogEntry) l.entries.get(start)), getSize());

        path.moveTo(oldPoint.getX(), oldPoint.getY());
        for (int i = start; i < end; i++) {
            LogEntry e = l.entries.get(i);
            if (e instanceof PositionLogEntry) {
                lastPosition = (PositionLogEntry) e;
                Point2D currentPoint = logs.project(((PositionLogEntry) e), getSize());
                path.lineTo(currentPoint.getX(), currentPoint.getY());
                oldPoint = currentPoint;
            } else if (e instanceof ControlLogEntry) {
                lastControl = (ControlLogEntry) e;
            }
        }
        gr.setStroke(new BasicStroke(2));
        gr.setColor(Color.blue);
        gr.draw(path);
        Point2D goalPoint = null;

        // Without a Goal control entry, goalPoint stays null when it is passed to paintGoal.
        if(lastGoal!=null)
            goalPoint = logs.project(lastGoal, getSize());
        paintGoal(gr, goalPoint, l.title);
        paintDrone(gr, oldPoint, lastPosition, l.title);
        paintControl(gr, oldPoint, lastControl, lastPosition);

    }

}
