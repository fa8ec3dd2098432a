package cf.app.drone;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

/** A graphical view of the log */
class LogView extends JPanel {
    Log log = null;
    long startTime, endTime, testStartTime;

    public LogView(Log log) {
        this.log = log;
        if (log != null) {
            // testStartTime stays at the log's start. Slider offsets are added to it.
            this.testStartTime = this.startTime = log.startTime;
            this.endTime = log.endTime;
        }
        this.setBackground(Color.white);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (log == null)
            return;
        PositionLogEntry lastPosition = null;
        ControlLogEntry lastControl=null, lastGoal=null;
        Graphics2D gr = (Graphics2D)g;
        Path2D.Double path = new Path2D.Double();
        Point2D oldPoint;
        int start, end;
        
        // Determine the start and end index of the range of log entries which we want to look at
        start = log.entries.size();
        end = 0;
        for (int i = 0; i < log.entries.size(); i++) {
            LogEntry e = log.entries.get(i);
            if(e instanceof PositionLogEntry){
                long ts = (long)((PositionLogEntry)e).timeStamp;
                if (i < start && ts > this.startTime)
                    start = i;
                if (i > end && ts < this.endTime)
                    end = i;
            }
        }
        
        // Project the start entry and move to that point
        if (start >= log.entries.size())
            return;
        oldPoint = log.project((PositionLogEntry)log.entries.get(start), this.getSize());
        path.moveTo(oldPoint.getX(), oldPoint.getY());
        // The end entry itself is not drawn. Goal and control entries are remembered only if they
        // fall inside the window.
        for (int i = start; i < end; i++) {
            LogEntry entry = log.entries.get(i);
            if(entry instanceof PositionLogEntry){
                lastPosition = (PositionLogEntry) entry;
                Point2D currentPoint = log.project((PositionLogEntry)entry, this.getSize());
                path.lineTo(currentPoint.getX(), currentPoint.getY());
                oldPoint = currentPoint;
            }
            else if(entry instanceof ControlLogEntry){
                if (((ControlLogEntry)entry).controlType.equals("Goal"))
                    lastGoal = (ControlLogEntry) entry;
                else
                    lastControl = (ControlLogEntry) entry;
            }
        }

        // draw the path
        gr.setStroke(new BasicStroke(2));
        gr.setColor(Color.blue);
        gr.draw(path);

        Point2D goalPoint = null;
        if(lastGoal!=null)
            goalPoint = log.project(lastGoal, this.getSize());
        this.paintGoal(gr, goalPoint, this.log.title);
        // oldPoint is the last projected position, so the drone is drawn where the path ends.
        this.paintDrone(gr, oldPoint, lastPosition, this.log.title);
        this.paintControl(gr, oldPoint, lastControl, lastPosition);
    }

    /**
     * draw the drone at its current position, with its name and heading.
     * This can be overridden by subclasses to be more creative with how 
     * the drone is displayed.
     * @param lastPosition: the entry storing the latest position information
     */
    protected void paintDrone(Graphics2D gr, Point2D oldPoint, PositionLogEntry lastPosition, String droneName){
        double droneDiameter = 15;
        double x, y;
        x = oldPoint.getX() - droneDiameter/2.0;
        y = oldPoint.getY() - droneDiameter/2.0;
        // Draw the current position (as a black dot)
        Ellipse2D.Double drone = new Ellipse2D.Double(x, y, droneDiameter, droneDiameter);
        gr.setColor(Color.black);
        gr.fill(drone);
        gr.drawString(droneName,(int)x,(int)y);
        // Draw a triangle giving the position and orientaiton of the drone
        if (lastPosition != null) {
            Path2D.Double shape;
            double arrowLength, arrowWidth, theta;
            double ax,ay,bx,by,cx,cy;
            x = oldPoint.getX();
            y = oldPoint.getY();
            arrowLength = droneDiameter;
            arrowWidth = droneDiameter/2.0;
            // Adding 270 makes heading 0 point up on the screen, where y grows downward. Heading
            // 90 gives 360°, which points right, so headings turn clockwise.
            theta = Math.toRadians(270+lastPosition.heading);
            ax = x+arrowLength*Math.cos(theta);
            ay = y+arrowLength*Math.sin(theta);
            // The two back corners sit half a diameter from the centre, perpendicular to the
            // heading.
            bx = x+arrowWidth*Math.cos(theta+Math.PI/2);
            by = y+arrowWidth*Math.sin(theta+Math.PI/2);
            cx = x+arrowWidth*Math.cos(theta-Math.PI/2);
            cy = y+arrowWidth*Math.sin(theta-Math.PI/2);
            shape = new Path2D.Double();
            shape.moveTo(ax,ay);
            shape.lineTo(bx,by);
            shape.lineTo(cx,cy);
            shape.lineTo(ax,ay);
            gr.setStroke(new BasicStroke(1));
            gr.draw(shape);
            gr.fill(shape);
        }
    }

    /**
     * draw the control of the drone. 
     * This can be overridden by subclasses to be more creative with how 
     * the contorl information is displayed.
     * @param lastControl: the ControlLogEntry storing the control information
     */
    protected void paintControl(Graphics2D gr, Point2D point, ControlLogEntry lastControl, PositionLogEntry lastPosition){
        if(lastControl==null || point==null)
            return;
        double x, y;
        x = point.getX();
        y = point.getY();
        // Draw the desired change in heading (as a fan from the current heading)
        double radius = 30;
        String ct = lastControl.controlType;
        if(ct.equals("Takeoff"))
            gr.drawString("Takeoff",(int)x+7,(int)y+5);
        else if(ct.equals("Landing"))
            gr.drawString("Landing",(int)x+7,(int)y+5);
        else if(ct.equals("Hovering"))
            gr.drawString("Hovering",(int)x+7,(int)y+5);
        else if(ct.equals("Go")){
            if(lastControl.theta!=0){
                double arrow = radius/4.0;
                double startAngle, extent, dir;
                // A positive theta draws an arc from 3 o'clock clockwise that ends at the top,
                // where the arrowhead points right. A negative theta mirrors this from 9 o'clock.
                if(lastControl.theta > 0){
                    startAngle = 0.0;
                    extent = -269.0;
                    dir = -1.0;
                }
                else{
                    startAngle = 180.0;
                    extent = 269.0;
                    dir = 1.0;
                }
                Arc2D arc = new Arc2D.Double(x-radius,y-radius,radius*2,radius*2,startAngle,extent,Arc2D.OPEN);
                gr.setStroke(new BasicStroke(2));
                gr.setColor(Color.black);
                gr.draw(arc);
                gr.drawLine((int)x,(int)(y-radius),(int)(x+arrow*dir),(int)(y-radius+arrow+1));
                gr.drawLine((int)x,(int)(y-radius),(int)(x+arrow*dir),(int)(y-radius-arrow+1));
                Font f = gr.getFont();
                int fontSize = f.getSize();
                int stringX = (int)(x-((dir>0)?(radius*1.2):(-radius*.2)));
                int stringY = (int)(y-radius/2);
                // A white box is painted under the label so it stays readable over the arc and the
                // path.
                gr.setColor(Color.white);
                gr.fillRect(stringX,stringY-fontSize+1,(int)(fontSize*1.6),fontSize);
                gr.setColor(Color.black);
                gr.setFont(f.deriveFont(Font.BOLD));
                gr.drawString(""+Math.abs(lastControl.theta),stringX,stringY);
                gr.setFont(f);
            }
            else if(lastControl.y!=0){
                gr.drawString((lastControl.y>0)?"Ascending":"Descending",(int)x+7,(int)y+5);
            }
            else{
                // calculate heading based on drone's heading and the desired motion
                double dx = lastControl.x;
                double dz = lastControl.z;
                // The arrow is the drone's heading rotated by atan2(dx, dz). Its length is
                // 2*radius times the length of (dx, dz), so only a zero motion draws nothing.
                double theta = Math.toRadians(270+lastPosition.heading) + Math.atan2(dx, dz);
                if(dx!=0 || dz!=0){
                    double x1 = 2*radius*Math.hypot(dx, dz)*Math.cos(theta);
                    double y1 = 2*radius*Math.hypot(dx, dz)*Math.sin(theta);
                    // The arrowhead points sit 80% along the shaft, offset ±20% sideways.
                    double x2 = 0.8*x1+0.2*y1;
                    double y2 = 0.8*y1-0.2*x1;
                    double x3 = 0.8*x1-0.2*y1;
                    double y3 = 0.8*y1+0.2*x1;
                    gr.setColor(Color.black);
                    gr.setStroke(new BasicStroke(2));
                    gr.drawLine((int)(x), (int)(y), (int)(x+x1), (int)(y+y1));
                    gr.drawLine((int)(x+x1), (int)(y+y1), (int)(x+x2), (int)(y+y2));
                    gr.drawLine((int)(x+x1), (int)(y+y1), (int)(x+x3), (int)(y+y3));
                }
            }
        }
    }

    /**
    * draw the goal of the drone. 
    * This can be overridden by subclasses to be more creative with how 
    * the goal is displayed.
    * @param goalPoint: the screen location of the goal
    */
    protected void paintGoal(Graphics2D gr, Point2D goalPoint, String goalName){
        if(goalPoint == null)
            return;
        // create inner rings for goal
        double ringSize = 30;
        Ellipse2D.Double outerCircle = new Ellipse2D.Double(goalPoint.getX()-ringSize/2.0, goalPoint.getY()-ringSize/2.0, ringSize, ringSize);
        // The rings are 30, then about 16.7, then about 6.7 pixels. The stroke is a third of the
        // dot, about 2.2.
        ringSize /= 1.8;
        Ellipse2D.Double innerCircle = new Ellipse2D.Double(goalPoint.getX()-ringSize/2.0, goalPoint.getY()-ringSize/2.0, ringSize, ringSize);
        ringSize /= 2.5;
        Ellipse2D.Double dot = new Ellipse2D.Double(goalPoint.getX()-ringSize/2.0, goalPoint.getY()-ringSize/2.0, ringSize, ringSize);
        // draw the concentric circles that make up the goal of the drone
        gr.setStroke(new BasicStroke((float)(ringSize/3.0)));
        gr.setColor(Color.red);
        gr.draw(outerCircle);
        gr.draw(innerCircle);
        gr.fill(dot);
        gr.drawString(goalName, (int)(goalPoint.getX()-ringSize/2.0), (int)(goalPoint.getY()-ringSize/2.0));
    }

    public Dimension getPreferredSize() {
        return new Dimension(500, 450);
    }

    /** called by LogViewer when the time slider is changed */
    public void setTimeRange(long begin, long end) {
        // begin and end are offsets from testStartTime, in the same units as the timestamps.
        this.startTime = this.testStartTime + begin;
        this.endTime = this.testStartTime + end;
        repaint();
    }
}
