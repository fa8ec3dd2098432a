package cf.sim.stage;

/**
 * Controller of one Stage robot: robot_p is the robot's handle in Stage and node_index its index
 * among the robots. Stage creates one controller per robot and calls init.
 */
public class JavaStageCtrl {
	protected int robot_p;
	protected int node_index;

	public JavaStageCtrl() {

	}

	public JavaStageCtrl(int robot_p, int node_index) {
		this.robot_p = robot_p;
		this.node_index = node_index;
	}

	public int GetRobotP() {
		return robot_p;
	}

	public int GetNodeIndex() {
		return node_index;
	}

	public void init() {

	}
}
