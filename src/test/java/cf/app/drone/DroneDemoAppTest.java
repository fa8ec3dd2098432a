package cf.app.drone;

import static org.junit.Assert.assertTrue;

import cf.api.CyberApplication;
import cf.app.drone.swarm.artificialphysics.ArtificialPhysicsMain;
import cf.common.Node;
import cf.real.RealEngine;
import cf.real.ardrone.DroneStandIns;
import cf.real.ardrone.devices.filter.FootPrint2dd;
import cf.real.ardrone.devices.filter.ShorttermTrajectoryManager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the drone demos as their main methods do, in real mode against the simulated drone, GPS and
 * compass, and reads what they wrote to the flight log. Each run calibrates to its own east/north,
 * so its positions are told apart from those of drones still flying from earlier runs.
 */
public class DroneDemoAppTest {

	/** the length of each flight log at setUp */
	Map<File, Long> before = new HashMap<File, Long>();

	@Before
	public void setUp() throws Exception {
		for (File f : flightLogs()) before.put(f, f.length());
	}

	@After
	public void tearDown() {
		DroneStandIns.reset();
	}

	static File[] flightLogs() {
		File[] logs = new File("logging").listFiles((d, n) -> n.startsWith("flightlog-"));
		return logs == null ? new File[0] : logs;
	}

	/** the flight log lines written since setUp */
	List<String> flightLog() throws Exception {
		List<String> lines = new ArrayList<String>();
		for (File f : flightLogs()) {
			byte[] b = Files.readAllBytes(f.toPath());
			int from = before.containsKey(f) ? before.get(f).intValue() : 0;
			for (String l : new String(b, from, b.length - from).split("\n")) if (!l.isEmpty()) lines.add(l);
		}
		return lines;
	}

	/** a position near (e,n) higher than u was logged since setUp */
	boolean flewAt(double e, double n, double u) throws Exception {
		for (String l : flightLog()) {
			String[] f = l.split(",");
			if (f[1].equals("POSITION") && Math.abs(Double.parseDouble(f[5]) - e) < 1 && Math.abs(Double.parseDouble(f[6]) - n) < 1
					&& Double.parseDouble(f[4]) > u) return true;
		}
		return false;
	}

	boolean logged(String part) throws Exception {
		for (String l : flightLog()) if (l.contains(part)) return true;
		return false;
	}

	/** runs r and returns what it printed */
	static String printed(Runnable r) {
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				buf.write(b);
				out.write(b);
			}
		}, true));
		try {
			r.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void landingAppCalibratesAndLands() throws Exception {
		DroneStandIns.set(3, 3);
		LandingApp.main(new String[] { "real", "-c", "10,20,0", "2" });
		assertTrue(flewAt(10, 20, -1));
		assertTrue(logged("CONTROL,Landing"));
	}

	@Test
	public void enuWaypointAppTakesOffForItsGoal() throws Exception {
		DroneStandIns.set(3.5, 3);
		ENUWaypointApp.main(new String[] { "-c", "30,0,0", "2" });
		assertTrue(logged("CONTROL,Goal,-3.7,7.0"));
		assertTrue(flewAt(30, 0, 0.3));
	}

	@Test
	public void enuTestAppFliesToATargetSevenMetersNorthEastAndLands() throws Exception {
		// run() flies the whole test, sleeping on the node's thread; the engine ends when it has landed
		DroneStandIns.set(7, 1);
		ENUTestApp.main(new String[] { "-c", "50,0,0", "2" });
		assertTrue(logged("CONTROL,Goal,7.0"));
		assertTrue(flewAt(50, 0, 0.2));
		boolean near = false;
		for (String l : flightLog()) {
			String[] f = l.split(",");
			if (f[1].equals("POSITION") && Math.hypot(Double.parseDouble(f[5]) - 57, Double.parseDouble(f[6]) - 7) < 4.5) near = true;
		}
		assertTrue(near);
		assertTrue(logged("CONTROL,Landing"));
	}

	@Test
	public void gpsTestAppTakesOffToFlyToItsTarget() throws Exception {
		DroneStandIns.set(4, 3);
		GPSTestApp.main(new String[] { "-c", "70,0,0", "2" });
		assertTrue(logged("GOTO,(411.48"));
		assertTrue(flewAt(70, 0, 0.2));
	}

	@Test
	public void compassTestAppTakesOff() throws Exception {
		DroneStandIns.set(3.5, 3);
		CompassTestApp.main(new String[] { "-c", "90,0,0", "2" });
		assertTrue(flewAt(90, 0, 0.3));
	}

	@Test
	public void multiDroneAppSetsTheAltitudesOfTwoDronesAndLands() throws Exception {
		// run() flies the whole program, sleeping on the node's thread; the engine ends when both have landed
		DroneStandIns.set(6, 1);
		MultiDroneApp.main(new String[] { "-c", "110,0,0", "2", "3" });
		int takeoffs = 0, hovers = 0, landings = 0;
		for (String l : flightLog()) {
			if (l.endsWith("CONTROL,Takeoff")) takeoffs++;
			if (l.endsWith("CONTROL,Hovering")) hovers++;
			if (l.endsWith("CONTROL,Landing")) landings++;
		}
		assertTrue(flewAt(110, 0, 0.3));
		// five altitude programs, each ends hovering
		assertTrue(takeoffs == 2 && hovers >= 5 && landings >= 2);
	}

	@Test
	public void positionServiceTakesOff() throws Exception {
		DroneStandIns.set(3.5, 3);
		new DronePositionMain(new String[] { "real", "-c", "150,0,0", "2" }).run();
		assertTrue(flewAt(150, 0, 0.3));
	}

	@Test
	public void trajectoryPredictionFollowsAStraightFlight() {
		// the drones' position filter predicts one second ahead: at 2 m/s east, 2 m further
		ShorttermTrajectoryManager tm = new ShorttermTrajectoryManager(2, 30, 0.2);
		FootPrint2dd f = null;
		for (long t = 0; t <= 6000; t += 100) {
			tm.push(new FootPrint2dd(t, 0.002 * t, 0));
			f = tm.predict(t + 1000);
		}
		assertTrue(Math.abs(f.x - 14) < 0.01 && Math.abs(f.y) < 0.01);
	}

	@Test
	public void artificialPhysicsDroneTakesOff() throws Exception {
		DroneStandIns.set(3.5, 3);
		new ArtificialPhysicsMain(new String[] { "real", "-c", "170,0,0", "2" }).run();
		assertTrue(flewAt(170, 0, 0.3));
	}

	@Test
	public void droneAbortAppPostsAbortKnowledge() throws Exception {
		DroneStandIns.set(3, 3);
		String out = printed(() -> DroneAbortApp.main(new String[] { "-c", "130,0,0", "2" }));
		assertTrue(out.contains("ABORTING DRONE MISSION"));
		// the knowledge can be sent to the other engines
		RealEngine.initialize();
		DroneDemoWorld w = new DroneDemoWorld(DroneAbortApp.class, new String[] { "192.168.1.2" }, null, DroneDemoApp.APP_MODE.DUMMY);
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new DroneDemoApp.DroneAppAbortKnowledge(app(w, DroneAbortApp.class)));
	}

	@Test
	public void remoteControlKeysDriveTheDrone() throws Exception {
		new File("logging").mkdirs();
		RealEngine.initialize();
		DroneDemoWorld w = new DroneDemoWorld(RemoteControlApp.class, new String[] { "192.168.1.2" }, null, DroneDemoApp.APP_MODE.DUMMY);
		RemoteControlApp app = (RemoteControlApp) app(w, RemoteControlApp.class);
		// forward, hover, forward again: the second w is sent too
		for (char c : "t3w wq l".toCharArray()) app.handleKey(c);
		List<String> control = new ArrayList<String>();
		for (String l : flightLog()) control.add(l.substring(l.indexOf(',') + 1));
		assertTrue(control.containsAll(Arrays.asList("CONTROL,Takeoff", "CONTROL,Go,0.0,0.0,0.0,-0.3", "CONTROL,Hovering", "CONTROL,Landing")));
		assertTrue(Collections.frequency(control, "CONTROL,Go,0.0,0.0,0.3,0.0") == 2);
	}

	static CyberApplication app(DroneDemoWorld w, Class<?> c) {
		for (Node node : w.allNodes()) for (CyberApplication a : node.allApplications()) if (c.isInstance(a)) return a;
		return null;
	}

	@Test
	public void logViewerDrawsTheFlownPath() throws Exception {
		File log = File.createTempFile("flightlog-", "");
		log.deleteOnExit();
		List<String> lines = new ArrayList<String>();
		lines.add("1.0,CONTROL,Goal,9.0,9.0");
		for (int t = 1; t <= 10; t++) lines.add(t + ".1,POSITION,37.45,-122.18,1.0," + t + ".0," + t + ".0,0.0,10.0,180.0,0,0,0,0");
		lines.add("10.5,CONTROL,Landing");
		Files.write(log.toPath(), lines);
		LogsView view = new LogsView(new Logs(new String[] { log.getPath() }));
		view.setSize(200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		view.paint(image.getGraphics());
		// the path from (1,1) to (10,10) runs from the lower left to the upper right in blue
		boolean blue = false;
		for (int x = 20; x < 180; x++) for (int y = 20; y < 180; y++) if (image.getRGB(x, y) == Color.blue.getRGB()) blue = true;
		assertTrue(blue);
	}
}
