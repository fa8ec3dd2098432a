/*
 * Shared start-up and control flow for multi-drone demos. main parses the command line and starts
 * a DroneDemoEngine, whose world builds the concrete subclass by reflection; that constructor
 * registers the app with every drone and gives each drone its own Executor. initialize connects
 * each drone and runs a CalibrateENUProgram on it. Once every calibration has finished,
 * handleEvent triggers the subclass's run() half a second later. Abort knowledge terminates every
 * executor, lands every drone and exits the process one second later.
 */
package cf.app.drone;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.common.Param;
import cf.real.ardrone.devices.RealDrone;
import cf.real.ardrone.devices.program.CalibrateENUProgram;
import cf.real.ardrone.devices.program.Executor;
import cf.real.ardrone.devices.program.FlightProgramFinishedEvent;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Drone;
import cf.real.drone.DroneApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

public abstract class DroneDemoApp extends CyberApp implements DroneApplication {
	public static final double CALIBRATION_DELAY = 3.;
	
	protected Drone[] drones;
	protected Executor[] executors;
	String[] ipAddresses;
	ENUPosition initENU;	
	
	public enum APP_MODE {DUMMY, REAL};
	
	/**
	 * Count of finished CalibrateENUProgram runs; the demo starts once it reaches drones.length.
	 */
	int enuCalibrationCount = 0;

	public class DroneDemoShutDownEvent extends ApplicationEvent {
		public DroneDemoShutDownEvent(CyberApplication app, double activationDelay) {
			super(app, activationDelay);
		}
	}

	public class DroneDemoRunEvent extends ApplicationEvent {
		public DroneDemoRunEvent(CyberApplication app, double activationDelay) {
			super(app, activationDelay);
		}
	}
	
	public static class DroneAppAbortKnowledge extends ApplicationKnowledge {
		public DroneAppAbortKnowledge(CyberApplication app) {
			super(app);
		}
	}
	
	public class ENUCalibrationEvent extends ApplicationEvent {
		public ENUCalibrationEvent(CyberApplication app) {
			super(app, CALIBRATION_DELAY);
		}
	}

	protected abstract void run() throws Exception;

	public static void usage() {
		System.out.println("java cf.app.drone.xxxApp [dummy|real] [<options>] [<ip> ...]");
		System.out.println("Options: -c <e>,<n>,<u> means calibration, i.e. calibrate current ENU as <e>,<n>,<u>");
	}
	
	public static void main(String[] args, Class<?> demoClass, APP_MODE defaultMode) {
		int start=0;
		String[] ipAddresses;
		
		//Initial location of the drone
		ENUPosition initENU = null;

		APP_MODE mode = defaultMode;
			
		if (args.length == 0) {
			ipAddresses = new String[1];
			ipAddresses[0] = defaultIP();
		} else {
			if (args[0].toLowerCase().equals("dummy")) {
				mode = APP_MODE.DUMMY;
				start = 1;
			} else if (args[0].toLowerCase().equals("real")) {
				mode = APP_MODE.REAL;
				start = 1;
			}

			if (start < args.length && args[start].equals("-c")) {
				start++;
				if (start >= args.length) {
					usage();
					return;
				}
				String enuString = args[start];
				String[] enu = enuString.split(",");
				// A missing value after -c, or a value without exactly three comma-separated
				// parts, prints the usage and returns without launching.
				if (enu.length != 3) {
					usage();
					return;
				}

				double e = Double.parseDouble(enu[0]);
				double n = Double.parseDouble(enu[1]);
				double u = Double.parseDouble(enu[2]);
				/* Set the Initial Position in the ENU coordinate system. */
				initENU = new ENUPosition(e, n, u);
				start++;
			}
			
			if (start != args.length) {
				ipAddresses = new String[args.length-start];
				for (int i=start;i<args.length;i++) {
					// An argument containing a dot is taken as a full address; a bare number
					// becomes the last octet of 192.168.1.x.
					if (args[i].contains(".")) {
						ipAddresses[i-start] = args[i];
					} else {
						ipAddresses[i-start] = "192.168.1." + args[i];
					}
				}
			} else {
				ipAddresses = new String[1];
				ipAddresses[0] = defaultIP();
			}
		}

		System.out.println("ip addresses: " + Arrays.toString(ipAddresses));
		System.out.println("initENU: " + initENU);

		// The demo only launches when all three Param flags are set; otherwise the process exits.
		if (Param.RealMode && Param.CyberThread && Param.MultiQ) {
			// set the library path to include Xuggler
			System.setProperty("java.library.path", System.getProperty("java.library.path") + ":/usr/local/xuggler/lib");

			// Run the application
			DroneDemoEngine real = new DroneDemoEngine(demoClass, ipAddresses, initENU, mode);
			try {
				System.out.println("Launching " + demoClass.getName() + " in " + mode + " mode");
				real.run();
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(0);
			}

		} else {
			System.out.println("real mode only ( CyberThread with MultiQ )");
			System.exit(0);
		}
	}

	//Get the IP address for the drone
	public static String defaultIP() {
		try {
			InetAddress localAddress = InetAddress.getLocalHost();
			byte[] address = localAddress.getAddress();
			if (address[0] == 127) throw new UnknownHostException();
			address[3] -= 3;
			InetAddress droneAddress = InetAddress.getByAddress(address);
			return droneAddress.getHostAddress();
		} catch (UnknownHostException e) {
			System.out.println("Couldn't detect local IP address, please specify");
			System.exit(0);
			return "";
		}
	}

	/**
	 * drones and ipAddresses are parallel arrays, and initialize pairs drones[i] with
	 * ipAddresses[i]. Each drone must be a RealDrone, or the cast fails.
	 */
	public DroneDemoApp(CyberNode node, Drone[] drones, String[] ipAddresses, ENUPosition initENU) {
		super(node);
		this.drones = drones;
		this.executors = new Executor[drones.length];
		this.ipAddresses = ipAddresses;
		this.initENU = initENU;
		for (int i=0;i<drones.length;i++) {
			this.drones[i].addApplication(this);
			executors[i] = new Executor(node, this, (RealDrone)drones[i]);
		}
	}

	@Override
	public void initialize() {
		// One try covers the whole loop, so an exception on one drone skips the setup of every
		// later drone. Those calibrations never finish, and no run event is posted.
		try {
			for (int i=0;i<drones.length;i++) {
				drones[i].Connect(ipAddresses[i]);
				drones[i].clearEmergency();
				executors[i].call(new CalibrateENUProgram(initENU));
			}
		} catch (Exception e) {
			System.out.println("DroneApp Exception - " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Busy-waits, holding the calling thread, until every drone reports a position.
	 */
	public void waitForPositionInfo() {
		for (Drone drone: drones) {
			while (drone.getPosition() == null);
		}
	}

	@Override
	public void handleEvent(ApplicationEvent e) {
		if (e instanceof DroneDemoRunEvent) {
			runDemos();
		} else if (e instanceof DroneDemoShutDownEvent) {
			shutDown();
		} else if (e instanceof FlightProgramFinishedEvent) {
			if (((FlightProgramFinishedEvent)e).program instanceof CalibrateENUProgram) {
				if (++enuCalibrationCount >= drones.length) {
					postEvent(new DroneDemoRunEvent(this, 0.500));
				}
			}
		}
	}

	protected void runDemos() {
		try {
			run();
		} catch (Exception e) {
			System.out.println("DroneApp Exception - " + e);
			e.printStackTrace();
		}
	}

	private void shutDown() {
		System.exit(0);
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof DroneAppAbortKnowledge) {
			abort();
		}
	}

	protected void abort() {
		System.out.println("EMERGENCY - ABORT ABORT ABORT");
		// Each executor is terminated before its drone lands; the shutdown event then exits the
		// process after one second.
		for (int i=0;i<drones.length;i++) {
			executors[i].terminate();
			drones[i].Landing();
		}
		postEvent(new DroneDemoShutDownEvent(this, 1.0));
	}
}
