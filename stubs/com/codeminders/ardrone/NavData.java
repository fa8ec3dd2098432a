// Stand-in for com.codeminders.ardrone.NavData of the AR.Drone Java library: one navigation data sample
// of the (simulated) drone. A NavData made with the no-arg constructor holds no measurement (all zero,
// landed).
package com.codeminders.ardrone;

public class NavData {

	public enum FlyingState { LANDED, TAKING_OFF, FLYING, LANDING, EMERGENCY }

	float battery;
	float yaw, pitch, roll;
	float altitude;
	float vx, vy, vz;
	FlyingState flyingState = FlyingState.LANDED;

	public NavData() {
	}

	/** battery charge in percent */
	public float getBattery() { return battery; }

	/** degrees in [-180,180), clockwise, 0 is the heading the drone had when it was switched on */
	public float getYaw() { return yaw; }

	/** degrees, nose down is negative */
	public float getPitch() { return pitch; }

	/** degrees, right side down is positive */
	public float getRoll() { return roll; }

	/** meters above ground */
	public float getAltitude() { return altitude; }

	/** forward speed in m/s */
	public float getVx() { return vx; }

	/** the second horizontal speed component (to the right) in m/s; the caller logs it between vx and vz */
	public float getLongitude() { return vy; }

	/** climb speed in m/s */
	public float getVz() { return vz; }

	public FlyingState getFlyingState() { return flyingState; }
}
