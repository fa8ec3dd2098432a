package cf.real.ardrone;

import cf.common.Param;
import cf.real.ardrone.devices.sensor.CompassReceiver;
import cf.real.ardrone.devices.sensor.GPSReceiver;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Points the drone programs at the stand-ins of stubs/ncps for the GPS and the compass, like the
 * README commands do, and sets up a short real-time run on 127.0.0.1. The GPS stand-in writes into
 * a named pipe that stays open for the whole JVM, since the GPS reader is started only once; so
 * does the compass reader, unless an earlier run made it fail.
 */
public class DroneStandIns {
	private static String gpsDevice;

	/** a run of the given seconds, its engine time going speedUp times as fast as the drones fly */
	public static synchronized void set(double seconds, int speedUp) throws Exception {
		new File("logging").mkdirs();
		if (gpsDevice == null) {
			File fifo = new File(Files.createTempDirectory("gps").toFile(), "gps");
			if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) throw new IllegalStateException("mkfifo");
			new ProcessBuilder("sh", "-c", "exec stubs/ncps/gps > " + fifo.getPath()).start();
			gpsDevice = fifo.getPath();
		}
		// A run that has ended leaves its apps attached to the compass reader; if one of them
		// failed it (e.g. logging after the engine closed its log), the next drone gets a new one.
		Field f = CompassReceiver.class.getDeclaredField("receiver");
		f.setAccessible(true);
		Object receiver = f.get(null);
		if (receiver != null) {
			Field t = CompassReceiver.class.getDeclaredField("thread");
			t.setAccessible(true);
			if (!((Thread) t.get(receiver)).isAlive()) f.set(null, null);
		}
		Param.GPSDevice = gpsDevice;
		Param.CompassPrograms = "stubs/ncps";
		Param.Loopback = true;
		Param.TrajectoryPrediction = false;
		Param.SpeedUp = speedUp;
		Param.MaxTime = seconds * speedUp;
	}

	public static void reset() {
		Param.GPSDevice = GPSReceiver.GPS_SERIAL_DEVICE;
		Param.CompassPrograms = "/home/ncps";
		Param.Loopback = false;
		Param.TrajectoryPrediction = true;
		Param.SpeedUp = 1;
		Param.MaxTime = 100000000;
	}
}
