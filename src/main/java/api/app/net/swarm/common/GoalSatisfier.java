package api.app.net.swarm.common;

/**
 * An application that is given a goal and tells when its formation has reached it.
 */
public interface GoalSatisfier {

    /** Is the last goal reached by a stable formation? */
    public boolean satisfied();

    /** x-coordinate of the last goal reached. */
    public double satisfied_x();

    /** y-coordinate of the last goal reached. */
    public double satisfied_y();

    /** Set goal to point (x,y). */
    public void set_goal(double x, double y);
}
