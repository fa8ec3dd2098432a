/*
 * Opens a Swing window for one flight log, or several logs drawn together, with a map view, a
 * location label and two time sliders. main builds one Log per file (with -m) or one Logs over all
 * arguments, and schedules run on the event thread through invokeLater. run builds and wires the
 * components: clicks on the view are unprojected into coordinates shown in the label, and slider
 * moves reach stateChanged, which keeps begin at or below end and passes both offsets to the
 * view's setTimeRange.
 */
package cf.app.drone;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A simple graphical log viewer.
 *  It displays the location of the drone over the time of flight.
 *
 *  To pick an entry in the log file for viewing, drag the slider under the map view.
 */
public class LogViewer implements Runnable, ChangeListener {
    /**
     * Exactly one of log and logs is non-null, depending on the constructor used; run and the
     * click handler branch on which.
     */
    Log log;
    Logs logs;
    LogView view;
    JLabel label;
    JFrame frame;
    JSlider beginSlider, endSlider;

    public static void usage() {
        System.out.println("java cf.app.drone.LogViewer [<option>] <flight_log> ...");
        System.out.println("Options: -m means multi log viewers, i.g. display flight logs in seperated Logviewers.");
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            usage();
            return;
        }

        // With -m each file gets its own window and Log, and an unreadable file throws IOException
        // out of main. Without it every argument, the first included, is a filename for one
        // combined Logs.
        if (args[0].equals("-m")) {
            for (int i = 1; i < args.length; i++) {
                SwingUtilities.invokeLater(new LogViewer(new Log(args[i])));
            }
            return;
        }
        SwingUtilities.invokeLater(new LogViewer(new Logs(args)));
    }

    public LogViewer(Log log) {
        this.log = log;
        this.logs = null;
    }

    public LogViewer(Logs logs) {
        this.logs = logs;
        this.log = null;
    }

    public void run() {
        int duration = 0;
        this.frame = new JFrame("Log Viewer");

        Container contentPane = frame.getContentPane();
        SpringLayout layout = new SpringLayout();
        this.frame.setLayout(layout);
        this.frame.setMinimumSize(new Dimension(300, 300));

        // duration becomes the slider maximum, so slider values are offsets from the start time in
        // timestamp units.
        if (this.log != null){
            this.view = new LogView(this.log);
            duration = this.log.duration;
        }
        else if(logs!= null){
            this.view = new LogsView(this.logs);
            duration = this.logs.duration;
        }
        view.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Point2D point;
                // label is assigned after this listener is added, but clicks arrive only after run
                // has returned on the event thread, so it is set by then.
                if(log != null){
                    point = log.unproject(new Point2D.Double(e.getX(), e.getY()), view.getSize());
                    label.setText(String.format("Location: %f, %f", point.getX(), point.getY()));
                }
                else if(logs != null){
                    point = logs.unproject(new Point2D.Double(e.getX(), e.getY()), view.getSize());
                    label.setText(String.format("Location: %f, %f", point.getX(), point.getY()));
                }
            }
        });
        this.label = new JLabel("Location: 0.00000, 0.00000");
        // Begin starts at 0 and end at duration, so the whole flight is shown at first.
        this.beginSlider = new JSlider(0, duration, 0);
        this.beginSlider.setMajorTickSpacing(1000);
        this.beginSlider.setMinorTickSpacing(500);
        this.beginSlider.setPaintTicks(true);
        this.endSlider = new JSlider(0, duration, duration);
        this.endSlider.setMajorTickSpacing(1000);
        this.endSlider.setMinorTickSpacing(500);
        this.endSlider.setPaintTicks(true);
        this.beginSlider.addChangeListener(this);
        this.endSlider.addChangeListener(this);

        contentPane.add(this.view);
        contentPane.add(this.label);
        contentPane.add(this.beginSlider);
        contentPane.add(this.endSlider);

        layout.putConstraint(SpringLayout.WEST, this.view, 5, SpringLayout.WEST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, this.view, 5, SpringLayout.NORTH, contentPane);
        // The view's height is tied to its width, keeping the panel square to match the squared
        // coordinate bounds so the map is not stretched.
        layout.putConstraint(SpringLayout.HEIGHT, this.view, 0, SpringLayout.WIDTH, this.view);
        layout.putConstraint(SpringLayout.NORTH, this.label, 5, SpringLayout.SOUTH, this.view);
        layout.putConstraint(SpringLayout.WEST, this.label, 5, SpringLayout.WEST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, beginSlider, 5, SpringLayout.SOUTH, this.label);
        layout.putConstraint(SpringLayout.WEST, this.beginSlider, 5, SpringLayout.WEST, contentPane);
        layout.putConstraint(SpringLayout.EAST, this.beginSlider, 5, SpringLayout.EAST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, this.endSlider, 5, SpringLayout.SOUTH, this.beginSlider);
        layout.putConstraint(SpringLayout.WEST, this.endSlider, 5, SpringLayout.WEST, contentPane);
        layout.putConstraint(SpringLayout.EAST, this.endSlider, 5, SpringLayout.EAST, contentPane);
        // Pinning the content pane's east and south edges to the view and the last slider lets
        // pack size the frame around the components.
        layout.putConstraint(SpringLayout.EAST, contentPane, 5, SpringLayout.EAST, this.view);
        layout.putConstraint(SpringLayout.SOUTH, contentPane, 5, SpringLayout.SOUTH, this.endSlider);
        frame.pack();
        frame.setVisible(true);
    }

    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == this.beginSlider) {
            // Dragging begin past end pushes end along, and the reverse for end; the pushed slider
            // fires its own change event, which then finds the values ordered.
            if (this.beginSlider.getValue() > this.endSlider.getValue())
                this.endSlider.setValue(this.beginSlider.getValue());
        } 
        else if(e.getSource() == this.endSlider) {
            if (this.beginSlider.getValue() > this.endSlider.getValue())
                this.beginSlider.setValue(this.endSlider.getValue());
        }
        this.view.setTimeRange(this.beginSlider.getValue(), this.endSlider.getValue());
    }   
}
