package cf.real.ardrone.devices.sensor;

import cf.common.Param;
import cf.real.ardrone.devices.FlightLog;
import cf.real.ardrone.devices.filter.Filter;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**
 * This class reads GPS data from a serial GPS receiver
 * and places this information within the given Filter
 */
public class GPSReceiver extends NMEAReceiver implements SerialPortEventListener
{
    private static final double NAV_THRESHOLD = 0.0; // m/s
    private static final boolean RESET_GPS = false;
    private static final boolean USE_WAAS = true;
    private static final int SERIAL_BUADRATE = 57600;
    private static final int NMEA_BUADRATE = 57600;
    private static final int NMEA_UPDATERATE = 100; //msec
    private static final int POSITION_FIXING_ACTIVITY_RATE = 200; //msec
	
    private InputStream in;
    private OutputStreamWriter writer = null;
    private byte[] buffer = new byte[1024];
    private static GPSReceiver receiver;
    
    public static final String GPS_SERIAL_DEVICE = "/dev/ttyS0";
    /** 
     * Create a thread to start reading data  and update the given filter.
     * Must be called before anything else is done.
     */
    public static synchronized void receive(Filter f)
    {
        if (!Param.GPSDevice.equals(GPS_SERIAL_DEVICE)) { NMEAReceiver.receive(f); return; }
        // connect is tried only once: after a failure the receiver still exists, so later calls
        // skip it and no GPS data arrives.
        if(receiver == null) {
            receiver = new GPSReceiver();
            try {
                receiver.connect();
            } catch (UnsatisfiedLinkError ex) {
                System.out.println("rxtx library not present. GPS will not be available");
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        receiver.filter = f;
    }

    private void connect() throws Exception
    {
        CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(GPS_SERIAL_DEVICE);
        
        // Returning here leaves in and writer null and adds no listener.
        if (portIdentifier.isCurrentlyOwned()) {
            System.out.println("Error: GPS serial device "+GPS_SERIAL_DEVICE+" is currently in use");
        } else {
            // The second argument is the open timeout in milliseconds.
            CommPort commPort = portIdentifier.open(this.getClass().getName(),2000);

            if (commPort instanceof SerialPort) {
                SerialPort serialPort = (SerialPort) commPort;
                // 57600 8N1 must match what the module sends; NMEA_BUADRATE is pushed to the
                // module at the same value, so changing one means changing both.
                serialPort.setSerialPortParams(SERIAL_BUADRATE, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
                serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);

                in = serialPort.getInputStream();
                writer = new OutputStreamWriter(serialPort.getOutputStream());

                System.out.println("Opened GPS Stream: " +in.available()+ " bytes in the stream.");
                
                // Configuration goes out before the listener is added. Each command sleeps a
                // second, so the nine commands sent here hold up connect, and the lock held by
                // receive, for about nine seconds.
                configureGPS();
                loggingConfig();

                serialPort.addEventListener(this);
                serialPort.notifyOnDataAvailable(true);
            }
            else {
                System.out.println("Error: Oh no! The GPS serial device "+GPS_SERIAL_DEVICE+" wasn't a serial device at all!");
            }
        }     
    }  
    
    /**
     * Calculate the NMEA-style (xor) checksum for a String
     */
    private byte checksum(String str) {
    	byte[] bytes = str.getBytes();
    	byte result = 0;
    	// XOR of every byte between $ and *, starting from the first; an empty string gives 0.
    	if(bytes.length > 0) {
    		result = bytes[0];
    		for(int i=1; i < bytes.length; i++) {
    			result ^= bytes[i];
    		}
    	}
    	return result;
    }
    
    /**
     * Set the interval in msec between NMEA outputs (100 msec = 10 Hz, etc) 
     */
    private boolean setNMEAUpdaterate(int millisecs) {
    	return executePMTKcmd("PMTK220,"+millisecs);
    }
    
    /**
     * Set the baudrate of UART1, the NMEA output port
     */
    private boolean setNMEABuadrate(int baudrate) {
    	return executePMTKcmd("PMTK251,"+baudrate);
    }
    
    /**
     * Set the baudrate of the data ports (ports 1,0 as NMEA, port 2,0 as command, port 1,1 as RTCM, port 2,1 as user's data)
     */
    private boolean setDataPorts(int inType, int outType, int baudrate) {
    	return executePMTKcmd("PMTK250," + inType + "," + outType + "," + baudrate);
    }
    
    /** 
     * Set the DGPS Mode (0 = non dgps, 1 = RTCM SC-104, 2 = WAAS)
     */
    private boolean setDGPSMode(int mode) {
    	return executePMTKcmd("PMTK301," + mode);
    }
    
    /**
     * Set SBAS's (satellite based augmentation systems -- systems which use geostational satellites) on/off
     */
    private boolean setSBASEnabled(int enable) {
    	return executePMTKcmd("PMTK313," + enable);    	
    }

    /**
     * Set whether the GPS module will try to look for a SBAS satellite
     */
    private boolean setDetectSBASSatelliteEnable(int enable) {
    	return executePMTKcmd("PMTK513," + enable);
    }
    
    /**
     * mode can be 0 (integrity mode), 1 (accuracy mode), or 2 (auto, the default, chooses best one)
     */
    private boolean setSBASMode(int mode) {
    	return executePMTKcmd("PMTK319," + mode);
    }
    
    /**
     * Enable high-accuracy DGPS using a corresponding geostational satellite
     */
    private void useWAAS() {
	setDGPSMode(2);
	setSBASEnabled(1);
	setDetectSBASSatelliteEnable(1);	
	setSBASMode(1);
    }
    
    /**
     * Enable high-accuracy DGPS using basestations (i.e. a well-known transmitter sends GPS correction data to the drone)
     */
    private void useRTCM() {
	setDGPSMode(1);
	setSBASEnabled(0);
	setDetectSBASSatelliteEnable(0);
    }
    
    /**
     * Turn on NMEA communication and configure report rates and buadrate
     */
    private void initNMEA() {
    	setNMEABuadrate(NMEA_BUADRATE);
    	setNMEAUpdaterate(NMEA_UPDATERATE);
    	setNMEAoutput(0,0,0,1,0,0); // only GGA (time, position, and fix data)
    }
    
    /**
     * Specify the interval between position fixing applications.
     * This is not the "position fixing rate" or whatever -- it's how
     * often the NaviLink tech on the chip looks at the GPS signal
     */
    private boolean setPositionFixControl(int interval)
    {
    	// Only the interval is set; the four trailing fields are sent as 0.
    	return executePMTKcmd("PMTK300," + interval + ",0,0,0,0");
    }
    
    /**
     * Set which NMEA sentences get outputted on UART1
     */
    private boolean setNMEAoutput(int GLL, int RMC, int VTG, int GGA, int GSA, int GSV)
    {
    	// The first six fields pick the sentences, in this parameter order; the remaining slots
    	// are all sent as 0.
    	return executePMTKcmd("PMTK314," + GLL + "," + RMC + "," + VTG + "," + GGA + "," + GSA + "," + GSV + ",0,0,0,0,0,0,0,0,0,0,0,0,0");
    }
    
    /**
     * Start a full-cold (i.e. start from scratch, don't use anything that's stored in memory) GPS start
     */
    private boolean fullColdRestartGPS()
    {
    	return executePMTKcmd("PMTK104");
    }
    
    private void resetGPStoFactoryConfiguration() {
	fullColdRestartGPS();
    }

    /**
     * Start a hot (i.e. use cached data) start of GPS
     */
    private boolean hotRestartGPS()
    {
    	return executePMTKcmd("PMTK101");
    }
    
    /**
     * Set navigation speed threshold, has units of m/s
     */
    private boolean setNavSpeedThreshold(double thres)
    {
    	String speed = Double.toString(thres);
    	// Truncates rather than rounds: 0.0 gives "0.0", 1.25 gives "1.2".
    	speed = speed.substring(0, speed.indexOf('.') + 2);  //make sure there is only one digit after decimal point
    	return executePMTKcmd("PMTK397," + speed);
    }

    private boolean executePMTKcmd(String cmd) 
    {
    	if (writer == null) {
    		System.err.println("Writer for sending data to GPS is null.");
    		return false;
    	}
    	
    	byte c = checksum(cmd);
    	// Commands are ASCII, so the XOR stays below 0x80 and the byte's sign extension never
    	// shows in the hex string.
    	String checksumStr = Integer.toHexString(c);
    	checksumStr = checksumStr.toUpperCase();
    	// Framed as $body*checksum followed by CRLF, as NMEA sentences are.
    	cmd = "$" + cmd + "*" + checksumStr + "\r\n";
    	
    	try {
        writer.write(cmd);
        writer.flush();
    	} catch (IOException e) {
    		e.printStackTrace();
    		return false;
    	}
    	System.out.println("Send PMTK command to gps: " + cmd);
    	
    	try {
    		// Replies are never read, so true means only that the write succeeded; an interrupt
    		// cuts the pause short but still returns true.
    		Thread.sleep(1000);
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	} // Give the gps unit 1 second just to relax ._.
    	
    	return true;    	
    }
   
    /**
     * Configure the GPS module to be used for navigation
     */
    private void configureGPS()
    {
    	if (RESET_GPS) {
    		resetGPStoFactoryConfiguration();
    	}
    	
    	initNMEA();
    	
    	if (USE_WAAS) {
    		useWAAS();
    	} else {
    		useRTCM();
    	}
    	
    	setNavSpeedThreshold(NAV_THRESHOLD);
    	setPositionFixControl(POSITION_FIXING_ACTIVITY_RATE);
    }
    
    /**
     * Write the configuration values to the FlightLog, 
     * this is called at the end of connect.
     */	
    private void loggingConfig() {
    	FlightLog.record(FlightLog.LOG_TYPE.CONFIG, "RESET_GPS," + RESET_GPS);
    	FlightLog.record(FlightLog.LOG_TYPE.CONFIG, "SERIAL_BUADRATE," + SERIAL_BUADRATE);
    	FlightLog.record(FlightLog.LOG_TYPE.CONFIG, "NMEA_BUADRATE," + NMEA_BUADRATE);
    	FlightLog.record(FlightLog.LOG_TYPE.CONFIG, "NMEA_UPDATERATE," + NMEA_UPDATERATE);
    	FlightLog.record(FlightLog.LOG_TYPE.CONFIG, "USE_WAAS," + USE_WAAS);
    	FlightLog.record(FlightLog.LOG_TYPE.CONFIG, "NAV_THRESHOLD," + NAV_THRESHOLD);
    }
    
    /** 
     * Read data from the serial port when it is available
     */
    public void serialEvent(SerialPortEvent event)
    {
        try {
            int len = 0;
            int data;

            // Reads one line per event; the trailing carriage return stays in the string. If the
            // stream runs out first, the partial line is still passed on.
            while ((data = in.read()) > -1 ) {
            	if(data == '\n')
            		break;
                buffer[len++] = (byte) data;
            }

            String s = new String(buffer,0,len);
            handleGPSOutput(s);
        } catch ( IOException ex ) {
            ex.printStackTrace();
            // Any read error ends the whole JVM, not just GPS input.
            System.exit(-1);
        }
    }  

}
