/*
 * Abstract robot model that records which single motion it is performing as an ACTION_STATE,
 * starting at NONE with a speed of zero in every constructor. Each motion method replaces that
 * state, Stop returns it to NONE, getAction reports it, and SetSpeed stores a speed value.
 */
package cf.real.robot;

import cf.common.Model;
import cf.common.World;

public abstract class Robot extends Model {

	private double currentSpeed;

	/**
	 * Only one value is held at a time; NONE means no motion is in progress.
	 */
	public enum ACTION_STATE {
		ROTATE_RIGHT, ROTATE_LEFT, GO_FORWARD, GO_BACKWARD, GO_UP, GO_DOWN, TURN_LEFT, TURN_RIGHT, NONE
	}

	private ACTION_STATE state;

	public Robot(World world) {
		super(world);
		state = ACTION_STATE.NONE;
		currentSpeed = 0;

	}

	public Robot(World world, String name) {
		super(world, name);
		state = ACTION_STATE.NONE;
		currentSpeed = 0;
	}

	public Robot(World world, Model parent, String name) {
		super(world, parent, name);
		state = ACTION_STATE.NONE;
		currentSpeed = 0;
	}

	@Override
	public void initialize() {
	}

	@Override
	public String logRepLong() {
		return super.logRepLong();
	}

	public ACTION_STATE getAction() {
		return state;
	}

	/**
	 * Calling this while already in GO_FORWARD leaves the state unchanged, so repeated calls are
	 * harmless. The other motion methods follow the same pattern.
	 */
	public void GoForward() {
		if (ACTION_STATE.GO_FORWARD != state) {
			state = ACTION_STATE.GO_FORWARD;
		}

	}

	public void GoBackward() {
		if (ACTION_STATE.GO_BACKWARD != state) {
			state = ACTION_STATE.GO_BACKWARD;
		}

	}

	public void TurnRight() {
		if (ACTION_STATE.TURN_RIGHT != state) {
			state = ACTION_STATE.TURN_RIGHT;
		}

	}

	public void TurnLeft() {
		if (ACTION_STATE.TURN_LEFT != state) {
			state = ACTION_STATE.TURN_LEFT;
		}

	}

	public void RotateRight() {
		if (ACTION_STATE.ROTATE_RIGHT != state) {
			state = ACTION_STATE.ROTATE_RIGHT;
		}

	}

	public void RotateLeft() {
		if (ACTION_STATE.ROTATE_LEFT != state) {
			state = ACTION_STATE.ROTATE_LEFT;
		}

	}

	public void Stop() {
		state = ACTION_STATE.NONE;
	}

	public void SetSpeed(double speed) {
		currentSpeed = speed;
	}

	public void move(double x, double y) {
		
	}

	public double posx() {
		return 0;
	}

	public double posy() {
		return 0;
	}
	
	public double posz() {
		return 0;
	}
}
