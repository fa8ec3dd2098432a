package cf.real.ardrone.devices.sensor;

import cf.common.Param;
import cf.real.ardrone.devices.FlightLog;
import cf.real.ardrone.devices.filter.Filter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * NMEAReceiver reads IOIOboard's GPS-output to gps parser.
 *
 */
public class NMEAReceiver implements Runnable {
	protected volatile Filter filter;

	/**
	 * The single reader instance; it is created only by the first call to receive.
	 */
	private static NMEAReceiver receiver;



	/**
	 * sets the interface for read devices.
	 *
	 * @param filter
	 */
	public static synchronized void receive(Filter filter) {
		// Only the first call opens the port and starts the reading thread. Every call, the first
		// included, replaces the filter that positions are sent to.
		if (receiver == null) {
			receiver = new NMEAReceiver();
			Thread reader = new Thread(receiver);
			reader.setDaemon(true);
			reader.start();
		}
		receiver.filter = filter;
	}

	/**
	 * Reads IOIOs GPS stuff and gives it to the GPS parser.
	 */
	public void run() {
		try (FileInputStream inputStream = new FileInputStream(Param.GPSDevice)) {
			BufferedReader nmeaOutput = new BufferedReader(new InputStreamReader(inputStream));

			// Runs until reading throws. A null line is skipped and reading goes on.
			while (true) {
				String line = nmeaOutput.readLine();
				if (line != null) {
					handleGPSOutput(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

	}

	/**
	 * Handles the raw nmea strings. Verifies validity and passes them on to the matching parser
	 * @param line the raw nmea-string
	 */
	protected void handleGPSOutput(String line) {
		line = line.trim();
		StringTokenizer tok = new StringTokenizer(line, ",");
		// Every line is logged before it is checked, so rejected sentences appear in the log too.
		FlightLog.record(FlightLog.LOG_TYPE.RAW, "NMEA," + line);
		if (!checkNMEA(line) || !tok.hasMoreTokens()) {
			return;
		}
		String token = tok.nextToken();
		int index, old;
		try {
			// Two adjacent commas mean an empty field. StringTokenizer drops empty fields, so one
			// would shift every later token. Each branch skips the leading fields, then drops the
			// sentence if latitude, N/S, longitude or E/W is empty.
			if (token.equals("$GPGGA")) {
				old = index = line.indexOf(",");
				old = index = line.indexOf(",", old + 1);
				for (int count = 0; count < 4; count++) {
					index = line.indexOf(",", old + 1);
					if (index - old == 1) {
						return;
					}
					old = index;
				}
				parseGGA(tok);
			} else if (token.equals("$GPGLL")) {
				old = index = line.indexOf(",");
				for (int count = 0; count < 4; count++) {
					index = line.indexOf(",", old + 1);
					if (index - old == 1) {
						return;
					}
					old = index;
				}
				parseGLL(tok);
			} else if (token.equals("$GPRMC")) {
				// Skips the name, time and status fields before checking the four position fields.
				old = index = line.indexOf(",");
				old = index = line.indexOf(",", old + 1);
				old = index = line.indexOf(",", old + 1);
				for (int count = 0; count < 4; count++) {
					index = line.indexOf(",", old + 1);
					if (index - old == 1) {
						return;
					}
					old = index;
				}
				parseRMC(tok);
			} else {
				return;
			}
		} catch (Exception e) {
			// Short or malformed fields throw NoSuchElementException, NumberFormatException or an
			// index error, and the line is dropped.
			e.printStackTrace();
			System.out.flush();
		}
	}

	/**
	 * Parses a GGA GPS message String and passes the position to the filter
	 * @param tok string tokenview over the raw nmea-string
	 */
	private void parseGGA(StringTokenizer tok) {
		String token;
		// Token order after the name: time, lat, N/S, lon, E/W, fix quality, satellites, HDOP,
		// altitude.
		token = tok.nextToken();

		String lat = tok.nextToken();
		String latns = tok.nextToken();
		String lon = tok.nextToken();
		String lonew = tok.nextToken();
		token = tok.nextToken();
		// Fix quality 0 means no fix; only 1, 2 or 3 are passed on.
		if (token.equals("1") || token.equals("2") || token.equals("3")) {
			double latitude = parseDegrees(lat, latns);
			double longitude = parseDegrees(lon, lonew);
			token = tok.nextToken();
			token = tok.nextToken();
			token = tok.nextToken();
			double altitude = Double.parseDouble(token);
			// GPSInfo takes longitude before latitude.
			filter.GPSUpdate(new GPSInfo(longitude, latitude, altitude, 0d, 0d, 0d));

		} else {
			return;
		}
	}

	/**
	 * Parses a GLL GPS message String and passes the position to the filter
	 * @param tok string tokenview over the raw nmea-string
	 */
	private void parseGLL(StringTokenizer tok) {
		String lat = tok.nextToken();
		String latns = tok.nextToken();
		String lon = tok.nextToken();
		String lonew = tok.nextToken();
		double latitude = parseDegrees(lat, latns);
		double longitude = parseDegrees(lon, lonew);

		filter.GPSUpdate(new GPSInfo(longitude, latitude, 0d, 0d, 0d, 0d));

	}

	/**
	 * Parses a RMC GPS message String and passes the position to the filter
	 * @param tok string tokenview over the raw nmea-string
	 */
	private void parseRMC(StringTokenizer tok) {
		// Drops the time field. Status must be "A" for the remaining tokens to go to parseGLL.
		tok.nextToken();
		String ok = tok.nextToken();
		if (ok.equals("A")) {
			parseGLL(tok);
		}
	}

	/**
	 * Converts a nmea formatted degree string into real degrees.
	 * @param degrees String in degree format
	 * @param direction String in the format, if it is a negative or a positive degree
	 * @return double the degrees in real coordinates
	 */
	private double parseDegrees(String degrees, String direction) {
		double d;
		// Format is ddmm.mmmm, so the minutes start two digits before the dot. "4807.038" gives 48
		// + 7.038/60 = 48.1173. A value without a dot throws.
		int endOfDegrees = degrees.indexOf('.') - 2;
		d = Double.parseDouble(degrees.substring(0, endOfDegrees));
		double minutes = Double.parseDouble(degrees.substring(endOfDegrees));
		d += minutes / 60d;
		// South and west are negative.
		if (direction.equals("W") || direction.equals("S")) {
			d *= -1;
		}
		return d;
	}

	/**
	 * Checks if the raw nmea-string is vaild
	 * @param line raw nmea-string
	 * @return true if it is valid, else false
	 */
	private boolean checkNMEA(String line) {
		int length = line.length();
		// too short for "$", a body, "*" and two checksum digits
		if (length < 4)
			return false;
		if (line.charAt(0) != '$')
			return false;
		if (line.charAt(length - 3) != '*')
			return false;
		String sum = line.substring(length - 2);
		String body = line.substring(1, length - 3);
		int checksum = 0;

		// XOR of every character between '$' and '*'. For example, body "AB" gives 0x41 ^ 0x42 =
		// 0x03, compared as "03".
		for (int i = 0; i < body.length(); i++) {
			checksum ^= body.charAt(i);
		}
		// %02X yields two uppercase hex digits, so a lowercase checksum is rejected.
		if (String.format("%02X", checksum).equals(sum)) {
			return true;
		}
		return false;
	}

}
