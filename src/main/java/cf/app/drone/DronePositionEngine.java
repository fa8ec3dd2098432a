/*
 * Parses the command line of a drone app into a mode, an optional calibration position and an IP
 * address, then exits unless Param.RealMode, Param.CyberThread and Param.MultiQ are all set. The
 * constructor walks args with a cursor: first an optional dummy/real word, then an optional -c
 * e,n,u pair, then at most one address argument. Any other shape prints usage and exits the
 * process. Subclasses read the public fields after construction.
 */
package cf.app.drone;

import cf.common.Param;
import cf.real.RealEngine;
import cf.real.ardrone.devices.sensor.ENUPosition;

public abstract class DronePositionEngine extends RealEngine {

	/** user specified ip address of remote drone */
	public String ipAddress;
	/** user specified init position for calibration */
	public ENUPosition initENU = null;
	/** user specified test mode */
	public DronePositionApp.APP_MODE mode = DronePositionApp.APP_MODE.REAL;

	public void usage() {
		System.out.println("java cf.app.drone.xxxApp [dummy|real] [<options>] [<ip>]");
		System.out.println("Options: -c <e>,<n>,<u> means calibration, i.e. calibrate current ENU as <e>,<n>,<u>");
	}

	/**
	 * Trace: {"dummy","-c","1,2,3","5"} gives DUMMY, initENU (1,2,3), start 3 and ipAddress
	 * 192.168.1.5.
	 */
	public DronePositionEngine(String[] args) {
		int start = 0;
		for (String s : args)
			System.out.println("arg: " + s);
		// With no arguments, mode stays REAL and initENU stays null.
		if (args.length == 0)
			ipAddress = DroneDemoApp.defaultIP();
		else {
			if (args[start].toLowerCase().equals("dummy")) {
				mode = DronePositionApp.APP_MODE.DUMMY;
				start++;
			}
			else if (args[start].toLowerCase().equals("real")) {
				mode = DronePositionApp.APP_MODE.REAL;
				start++;
			}
			// -c needs exactly three comma-separated parts. A missing value or a wrong count
			// exits, and a non-numeric part throws NumberFormatException from parseDouble.
			if (start < args.length && args[start].equals("-c")) {
				if (start + 1 >= args.length) {
					usage();
					System.exit(0);
				}
				String enuString = args[++start];
				String[] enu = enuString.split(",");
				if (enu.length != 3) {
					System.out.println("111");
					usage();
					System.exit(0);
				}
				double e = Double.parseDouble(enu[0]);
				double n = Double.parseDouble(enu[1]);
				double u = Double.parseDouble(enu[2]);
				initENU = new ENUPosition(e, n, u);
				start++;
			}
			System.out.println("len = " + args.length);
			System.out.println("start = " + start);
			// start equal to the length means no address was given. One leftover argument is the
			// address, and a value without a dot becomes the last octet. More than one leftover
			// exits.
			if (start == args.length) {
				ipAddress = DroneDemoApp.defaultIP();
			}
			else if (start + 1 == args.length) {
				if (args[start].contains("."))
					ipAddress = args[start];
				else
					ipAddress = "192.168.1." + args[start];
			}
			else {
				System.out.println("start = " + start);
				System.out.println("333");
				usage();
				System.exit(0);
			}
		}
		// manually add xuggler folder
		if (Param.RealMode && Param.CyberThread && Param.MultiQ)
			System.setProperty("java.library.path", System.getProperty("java.library.path") + ":/usr/local/xuggler/lib");
		else {
			System.out.println("real mode only ( CyberThread with MultiQ )");
			System.exit(0);
		}
	}

}
