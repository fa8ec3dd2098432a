package cf.app.net.swarm.common;

/**
 * An application that is given a goal and tells when its formation has reached it.
 */
public interface GoalSatisfier {

	public boolean satisfied();

	public double satisfied_x();

	public double satisfied_y();

	public void set_goal(double x, double y);
}
