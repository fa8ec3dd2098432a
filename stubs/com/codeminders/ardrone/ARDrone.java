// Stand-in for com.codeminders.ardrone.ARDrone of the AR.Drone Java library, which talks over Wi-Fi to a
// Parrot AR.Drone. Here each ARDrone object simulates its drone in this process, and nothing is sent
// over any network: the commands it gets (take off, land, hover, move, emergency, trim, config) move a
// simple quadrotor model, which reports navigation data (altitude, attitude, speeds, battery) to the
// NavDataListeners and a downward camera view to the DroneVideoListeners.
// Address setting: the system property ardrone.simulated lists the addresses (comma-separated) where a
// simulated drone answers; unset or empty means every address. Elsewhere connect() fails like a drone
// that is not there.
// The drone connected last in a process carries the GPS receiver and the compass (which report to the
// drone connected last); its true pose ("east north up heading", meters and degrees clockwise from
// north, relative to its take-off point) is kept in logging/ardrone-pose of the working directory,
// where the GPS and compass stand-ins (stubs/ncps) read it.
package com.codeminders.ardrone;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ARDrone {

	public enum LED { DOUBLE_MISSILE, BLINK_ORANGE }

	public enum Animation { }

	public enum ConfigOption {
		OUTDOOR("control:outdoor");

		final String key;

		ConfigOption(String key) {
			this.key = key;
		}
	}

	static final double MAX_SPEED = 5.0; // m/s at full tilt
	static final double MAX_TILT = 12.0; // degrees
	static final double MAX_VZ = 0.7; // m/s
	static final double MAX_YAW_RATE = 100.0; // degrees/s
	static final double TAKEOFF_ALTITUDE = 1.0; // m
	static final double TAKEOFF_VZ = 0.5, LANDING_VZ = 0.4; // m/s
	static final double UNTRIMMED_TILT = 0.02; // tilt the drone keeps without a flat trim
	static final long BOOT_TIME = 300; // ms until the first navdata
	static final Path POSE_FILE = Paths.get("logging", "ardrone-pose");

	private static ARDrone carrier;

	private final InetAddress address;
	private final List<NavDataListener> navListeners = new CopyOnWriteArrayList<NavDataListener>();
	private final List<DroneVideoListener> imageListeners = new CopyOnWriteArrayList<DroneVideoListener>();
	private final Map<String, String> config = new HashMap<String, String>();
	private Thread sim;
	private volatile boolean ready;

	// simulated state
	private NavData.FlyingState state = NavData.FlyingState.LANDED;
	private boolean emergency, trimmed;
	private double e, n, u, heading, heading0;
	private double ve, vn, vu, yawRate;
	private double cmdRight, cmdFront, cmdUp, cmdTurn;
	private double battery = 100;
	private LED led;
	private long ledUntil, animationUntil;

	public ARDrone(InetAddress address) {
		this.address = address;
		config.put("control:altitude_max", "3000");
		config.put("general:navdata_demo", "FALSE");
		config.put("control:outdoor", "FALSE");
		config.put("control:control_level", "0");
	}

	public void addNavDataListener(NavDataListener l) {
		navListeners.add(l);
	}

	public void addImageListener(DroneVideoListener l) {
		imageListeners.add(l);
	}

	public synchronized void connect() throws IOException {
		String answering = System.getProperty("ardrone.simulated", "").trim();
		if (!answering.isEmpty() && !("," + answering.replace(" ", "") + ",").contains("," + address.getHostAddress() + ",")) {
			throw new IOException("No drone answers at " + address.getHostAddress());
		}
		if (sim != null) return;
		synchronized (ARDrone.class) {
			carrier = this;
		}
		writePose();
		final long start = System.currentTimeMillis();
		sim = new Thread(new Runnable() {
			public void run() {
				simulate(start);
			}
		}, "ARDrone " + address.getHostAddress());
		sim.setDaemon(true);
		sim.start();
	}

	public void waitForReady(long timeout) throws IOException {
		long end = System.currentTimeMillis() + timeout;
		while (!ready) {
			if (sim == null || System.currentTimeMillis() > end) throw new IOException("Drone at " + address.getHostAddress() + " not ready");
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				throw new IOException(ex);
			}
		}
	}

	/** commands to a drone that has not answered are lost, as sent packets would be */
	private boolean connected() {
		return ready;
	}

	/** flat trim: only on the ground */
	public synchronized void trim() throws IOException {
		if (!connected()) return;
		if (state == NavData.FlyingState.LANDED) trimmed = true;
	}

	public synchronized void takeOff() throws IOException {
		if (!connected()) return;
		if (state == NavData.FlyingState.LANDED && !emergency) {
			state = NavData.FlyingState.TAKING_OFF;
			cmdRight = cmdFront = cmdUp = cmdTurn = 0;
		}
	}

	public synchronized void land() throws IOException {
		if (!connected()) return;
		if (state == NavData.FlyingState.FLYING || state == NavData.FlyingState.TAKING_OFF) state = NavData.FlyingState.LANDING;
	}

	public synchronized void hover() throws IOException {
		if (!connected()) return;
		cmdRight = cmdFront = cmdUp = cmdTurn = 0;
	}

	/**
	 * @param leftRight tilt to the right, -1..1
	 * @param frontBack tilt backwards, -1..1 (negative flies forward)
	 * @param vertical climb speed, -1..1
	 * @param angular turn speed clockwise, -1..1
	 */
	public synchronized void move(float leftRight, float frontBack, float vertical, float angular) throws IOException {
		if (!connected()) return;
		if (System.currentTimeMillis() < animationUntil) return;
		cmdRight = clamp(leftRight);
		cmdFront = clamp(frontBack);
		cmdUp = clamp(vertical);
		cmdTurn = clamp(angular);
	}

	public synchronized void sendEmergencySignal() throws IOException {
		if (!connected()) return;
		emergency = true;
		state = NavData.FlyingState.EMERGENCY;
	}

	public synchronized void clearEmergencySignal() throws IOException {
		if (!connected()) return;
		if (emergency && u <= 0) {
			emergency = false;
			state = NavData.FlyingState.LANDED;
		}
	}

	public synchronized boolean isEmergencyMode() {
		return emergency;
	}

	/** combined yaw (turning with the roll command) is bit 2 of control:control_level */
	public synchronized boolean isCombinedYawMode() {
		return (Integer.parseInt(config.get("control:control_level")) & 2) != 0;
	}

	public synchronized void setConfigOption(String name, String value) throws IOException {
		if (!connected()) return;
		// both "control.altitude_max" and "control:altitude_max" name the same option
		String key = name.replace('.', ':');
		if (key.equals("control:navdata_demo")) key = "general:navdata_demo";
		config.put(key, value);
	}

	public void setConfigOption(ConfigOption option, String value) throws IOException {
		setConfigOption(option.key, value);
	}

	public synchronized void playLED(LED animation, float frequency, int duration) throws IOException {
		if (!connected()) return;
		led = animation;
		ledUntil = System.currentTimeMillis() + duration * 1000L;
	}

	/** the drone flies the animation by itself for duration ms and ignores move commands meanwhile */
	public synchronized void playAnimation(Animation animation, int duration) throws IOException {
		if (!connected()) return;
		animationUntil = System.currentTimeMillis() + duration;
	}

	private static double clamp(double v) {
		return Math.max(-1, Math.min(1, v));
	}

	private void simulate(long start) {
		long last = System.currentTimeMillis();
		int tick = 0;
		while (true) {
			boolean demo;
			synchronized (this) {
				demo = "TRUE".equalsIgnoreCase(config.get("general:navdata_demo"));
			}
			try {
				Thread.sleep(demo ? 66 : 33);
			} catch (InterruptedException ex) {
				return;
			}
			long now = System.currentTimeMillis();
			if (now - start < BOOT_TIME) {
				last = now;
				continue;
			}
			NavData nd = step((now - last) / 1000.0);
			last = now;
			ready = true;
			for (NavDataListener l : navListeners) {
				try {
					l.navDataReceived(nd);
				} catch (RuntimeException ex) {
					ex.printStackTrace(); // a failing listener does not stop the navdata
				}
			}
			if (!imageListeners.isEmpty() && (demo || tick % 2 == 0)) sendFrame();
			if (carrier == this) writePose();
			tick++;
		}
	}

	/** advances the model by dt seconds and returns the navdata of the new state */
	private synchronized NavData step(double dt) {
		double targetRight = 0, targetFront = 0, targetUp = 0, targetTurn = 0;
		double tiltRight = 0, tiltFront = 0;
		switch (state) {
		case TAKING_OFF:
			targetUp = TAKEOFF_VZ;
			if (u >= TAKEOFF_ALTITUDE) state = NavData.FlyingState.FLYING;
			break;
		case FLYING:
			tiltRight = cmdRight;
			tiltFront = cmdFront;
			if (!trimmed) tiltFront -= UNTRIMMED_TILT;
			targetRight = tiltRight * MAX_SPEED;
			targetFront = -tiltFront * MAX_SPEED;
			targetUp = cmdUp * MAX_VZ;
			targetTurn = cmdTurn * MAX_YAW_RATE;
			break;
		case LANDING:
			targetUp = -LANDING_VZ;
			break;
		default:
			break;
		}
		boolean airborne = state != NavData.FlyingState.LANDED && !(state == NavData.FlyingState.EMERGENCY && u <= 0);
		// first order response of speeds and turn rate
		double h = Math.toRadians(heading);
		double fwdE = Math.sin(h), fwdN = Math.cos(h), rightE = Math.cos(h), rightN = -Math.sin(h);
		double targetE = targetFront * fwdE + targetRight * rightE;
		double targetN = targetFront * fwdN + targetRight * rightN;
		double a = 1 - Math.exp(-dt / 0.4), av = 1 - Math.exp(-dt / 0.15);
		if (airborne) {
			ve += (targetE - ve) * a;
			vn += (targetN - vn) * a;
			if (state == NavData.FlyingState.EMERGENCY) vu -= 9.81 * dt; // motors off: falls
			else vu += (targetUp - vu) * av;
			yawRate += (targetTurn - yawRate) * av;
		} else {
			ve = vn = vu = yawRate = 0;
		}
		e += ve * dt;
		n += vn * dt;
		u += vu * dt;
		heading = (heading + yawRate * dt + 360) % 360;
		double altitudeMax = Double.parseDouble(config.get("control:altitude_max")) / 1000.0;
		if (u > altitudeMax) {
			u = altitudeMax;
			vu = Math.min(vu, 0);
		}
		if (u <= 0) {
			u = 0;
			vu = 0;
			if (state == NavData.FlyingState.LANDING) state = NavData.FlyingState.LANDED;
			if (state == NavData.FlyingState.LANDED || state == NavData.FlyingState.EMERGENCY) ve = vn = yawRate = 0;
		}
		battery = Math.max(0, battery - dt * (airborne ? 1.0 / 60 : 0.1 / 60));

		NavData nd = new NavData();
		nd.battery = (float) battery;
		nd.yaw = (float) (((heading - heading0) % 360 + 540) % 360 - 180);
		nd.pitch = (float) (airborne ? tiltFront * MAX_TILT : 0);
		nd.roll = (float) (airborne ? tiltRight * MAX_TILT : 0);
		nd.altitude = (float) u;
		nd.vx = (float) (ve * fwdE + vn * fwdN);
		nd.vy = (float) (ve * rightE + vn * rightN);
		nd.vz = (float) vu;
		nd.flyingState = state;
		return nd;
	}

	/** renders what the downward camera sees: 1 m tiles of grass, the take-off pad at the origin */
	private void sendFrame() {
		int w = 320, hgt = 240;
		double pe, pn, pu, ph;
		boolean ledOn;
		synchronized (this) {
			pe = e;
			pn = n;
			pu = u;
			ph = Math.toRadians(heading);
			ledOn = led != null && System.currentTimeMillis() < ledUntil;
		}
		double s = (pu + 0.1) * Math.tan(Math.toRadians(32)) / (w / 2);
		double sin = Math.sin(ph), cos = Math.cos(ph);
		int[] rgb = new int[w * hgt];
		for (int y = 0; y < hgt; y++) {
			for (int x = 0; x < w; x++) {
				double fwd = (hgt / 2 - y) * s, right = (x - w / 2) * s;
				double ge = pe + fwd * sin + right * cos;
				double gn = pn + fwd * cos - right * sin;
				int c;
				if (Math.abs(ge) < 0.3 && Math.abs(gn) < 0.3) c = 0xff8c00;
				else c = ((((int) Math.floor(ge)) + ((int) Math.floor(gn))) & 1) == 0 ? 0x3a7d2c : 0x5fa040;
				rgb[y * w + x] = c;
			}
		}
		if (ledOn) for (int x = 0; x < w; x++) rgb[x] = 0xff0000;
		for (DroneVideoListener l : imageListeners) l.frameReceived(0, 0, w, hgt, rgb, 0, w);
	}

	private void writePose() {
		if (!Files.isDirectory(POSE_FILE.getParent())) return;
		String line;
		synchronized (this) {
			line = String.format(Locale.ROOT, "%.3f %.3f %.3f %.2f%n", e, n, u, heading);
		}
		try {
			Path tmp = Paths.get(POSE_FILE + ".tmp");
			Files.write(tmp, line.getBytes(StandardCharsets.US_ASCII));
			Files.move(tmp, POSE_FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException ex) {
			// the sensors keep the last pose
		}
	}
}
