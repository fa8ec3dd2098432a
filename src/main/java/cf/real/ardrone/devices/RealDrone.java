/*
 * Links the drone model to a physical AR.Drone and keeps its estimated position. Connect builds a
 * chain of position filters, feeds GPS, compass and drone navigation data into it, and opens the
 * link to the drone, retrying until it succeeds. The innermost filter is given this drone, and
 * estimates arrive through positionUpdate, where a calibrated east/north offset is added before
 * the position is stored and logged. Camera, recording, LED, animation and emergency calls go
 * straight to the ARDrone handle, which exists only after Connect.
 */
package cf.real.ardrone.devices;

import cf.common.Model;
import cf.real.RealWorld;
import cf.real.ardrone.devices.filter.ENUDelayFilter;
import cf.real.ardrone.devices.filter.Filter;
import cf.real.ardrone.devices.filter.NaiveFilter;
import cf.real.ardrone.devices.filter.PostKnowledgeFilter;
import cf.real.ardrone.devices.filter.RateLimitFilter;
import cf.real.ardrone.devices.sensor.CompassReceiver;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.ardrone.devices.sensor.GPSReceiver;
import cf.real.ardrone.devices.sensor.PositionListener;
import cf.real.ardrone.devices.sensor.VideoRecorder;
import cf.real.drone.Drone;
import cf.real.drone.Flybehavior;
import cf.util.video.JPEG;

import com.codeminders.ardrone.ARDrone;
import com.codeminders.ardrone.NavData;
import com.codeminders.ardrone.NavDataListener;

import java.io.IOException;
import java.net.InetAddress;

public class RealDrone extends Drone implements PositionListener, NavDataListener {
	/**
	 * Set by the first calibrateENU; positions are logged only after that.
	 */
	private boolean isENUCalibrated = false;
	/**
	 * Offsets added to every incoming east and north value; calibrateENU accumulates them.
	 */
	private double offset_e = 0.0;
	private double offset_n = 0.0;
	ARDrone drone;
	volatile DronePositionKnowledge position = null; 
	private VideoRecorder recorder = new VideoRecorder();
	private Filter filter;
	/**
	 * Shared by TakePicture and StartRecord, so the recorder is registered as an image listener on
	 * the drone only once.
	 */
	private boolean hasStartedImageProcessing = false;
	
	public RealDrone(RealWorld world, Flybehavior flybehavior){
		super(world, flybehavior);
	}
	
	public RealDrone(RealWorld world, String name, Flybehavior flybehavior){
		super(world, name, flybehavior);
	}
	
	public RealDrone(RealWorld world, Model parent, String name, Flybehavior flybehavior){
		super(world, parent, name, flybehavior);
	}
	
	@Override
	public void Connect(String ip){
		super.Connect(ip);
		
		// Filters are nested outermost first: the innermost receives this drone and its node, and
		// the outermost receives the first registered application.
		filter = new NaiveFilter(
				new RateLimitFilter(
						new ENUDelayFilter(
								new PostKnowledgeFilter(this, getNode(), 1000)
								), 100
						), allApplications().getFirst());
		GPSReceiver.receive(filter);
		CompassReceiver.receive(filter);
		try {
        	System.out.println("RealDrone - attempting to connect to " + ip);
			drone = new ARDrone(InetAddress.getByName(ip));
			drone.addNavDataListener(filter);
			((RealFlybehavior) flybehavior).drone = drone;
			// Retries every 500 ms until connect, a ready wait of 2000 ms and trim all succeed;
			// with a non-dummy behavior an IOException never ends the loop.
			while (true) {
	            try{
	            	drone.connect();
					drone.waitForReady(2000);
					drone.trim();
	            	break;
	            } catch (java.io.IOException e) {
	                if(flybehavior instanceof DummyFlybehavior) {
	                    System.out.println("Dummy mode active, no connection needed");
	                    // In dummy mode an empty NavData is pushed through the filter once and the
	                    // method returns before any config option is set; the finally block still
	                    // runs.
	                    filter.navDataReceived(new NavData());
	                    return;
	                }
	            	Thread.sleep(500);
	            	System.out.println("Retrying connection to " + ip);
	            }
        	}
			drone.setConfigOption("control.altitude_max", "1500"); //in mm
			drone.setConfigOption("control.navdata_demo", "TRUE"); //only send minimal info
			drone.setConfigOption(ARDrone.ConfigOption.OUTDOOR, "TRUE");
		} catch (Exception e) {
			System.out.println("Exception - RealDrone.Connect");
			e.printStackTrace();
		} finally {
		    // Runs on every exit path, including the dummy return and exceptions, and does nothing
		    // if the ARDrone was never created.
		    printConfiguration();
		}
	}

    private void printConfiguration() {
        if (drone == null) return;
        FlightLog.record(FlightLog.LOG_TYPE.CONFIG, "CombinedYawMode," +  drone.isCombinedYawMode());
        FlightLog.record(FlightLog.LOG_TYPE.CONFIG, "EmergencyMode," + drone.isEmergencyMode());
    }
	
	@Override
	public JPEG TakePicture(){
		if (!hasStartedImageProcessing) {
			drone.addImageListener(recorder);
			hasStartedImageProcessing = true;
		}
		// Spins without sleeping until the recorder holds a frame, so the first call blocks until
		// the drone sends an image.
		while(recorder.latestImage() == null) {}
		return (new JPEG(recorder.latestImage())) ;
	}
	
	@Override
	public void StartRecord(String path){
		if (!hasStartedImageProcessing) {
			drone.addImageListener(recorder);
			hasStartedImageProcessing = true;
		}
        recorder.StartRecord(path);
	}
	
	@Override
	public void StopRecord(){
        recorder.StopRecord();
	}

	@Override
	public void setLEDAnimation(ARDrone.LED led, double frequency, int duration) {
		try {
        	System.out.println("Playing animation");
			drone.playLED(led, (float) frequency, duration);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setFlightAnimation(ARDrone.Animation animation, int duration) {
		try {
        	System.out.println("Playing animation");
			// duration is taken in seconds and passed on in milliseconds, so 3 becomes 3000.
			drone.playAnimation(animation, duration*1000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clearEmergency() throws IOException {
		drone.clearEmergencySignal();
	}

	@Override
	public void setEmergency() throws IOException {
		drone.sendEmergencySignal();
	}

	@Override
	public void positionUpdate(DronePositionKnowledge update) {
		// The update object is changed in place before it is stored, so each update gets the
		// offset once.
		update.e += offset_e;
		update.n += offset_n;
		position = update;
		if (isENUCalibrated) {
			FlightLog.record(FlightLog.LOG_TYPE.POSITION, update.toLogString());
		}
	}

	@Override
	public DronePositionKnowledge getPosition() {
		return position;
	}
	
	public void calibrateENU(ENUPosition enu) {
        if(enu == null) {
            System.out.println("Skip to Calibrate ENU");
            return;
        }
		System.out.println("Calibrate current ENU as "+enu);
		// Because position already includes the current offset, adding the difference keeps
		// corrections cumulative: a raw east of 10 calibrated to 4 gives an offset of -6, and a
		// later reading of 4 calibrated to 5 gives -5. A positionUpdate must arrive first, because
		// position is read here.
		offset_e += enu.e - position.e;
		offset_n += enu.n - position.n;
		isENUCalibrated = true;
	}
	
	public void calibrateCompass() {
		try {
			CompassReceiver.calibrate();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last navigation data handed to navDataReceived; volatile so readers on other threads see the
	 * newest reference.
	 */
	public volatile NavData latestNavData;
	@Override
	public void navDataReceived(NavData nav) {
		latestNavData = nav;
	}
}
