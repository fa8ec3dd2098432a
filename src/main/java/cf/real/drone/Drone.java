package cf.real.drone;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.common.World;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.util.video.JPEG;

import com.codeminders.ardrone.ARDrone;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.vecmath.Vector3d;

/**
 * Base class for drones. The flying itself is delegated to a Flybehavior.
 */
public abstract class Drone extends Model {
	String ip;

	public enum ACTION_STATE {
		ROTATE_RIGHT, ROTATE_LEFT, GO_FORWARD, GO_BACKWARD, GO_UP, GO_DOWN, GO_LEFT, GO_RIGHT, NONE
	}

	protected Flybehavior flybehavior;

	/**
	 * The last one-shot command sent. Go and Rotate methods skip the call when it already equals
	 * this state.
	 */
	private ACTION_STATE state = ACTION_STATE.NONE;
	/**
	 * NaN never equals any value, so the first SetSpeed call always reaches the flybehavior.
	 */
	private double currentSpeed = Double.NaN;

	/**
	 * Constructor for an drone. Calls the constructor of Model
	 * @param cs World instance
	 */
	public Drone(World cs, Flybehavior flyb) {
		super(cs);
		flybehavior = flyb;
	}

	/**
	 * @param agentName Drone-name
	 * @param cs World instance
	 */
	public Drone(World cs, String agentName, Flybehavior flyb) {
		super(cs, agentName);
		flybehavior = flyb;
	}

	/**
	 * @param agentName Drone-name
	 * @param cs World instance
	 * @param parentagent Parent agent
	 */
	public Drone(World cs, Model parentagent, String agentName, Flybehavior flyb) {
		super(cs, parentagent, agentName);
		flybehavior = flyb;
	}

	/**
	 * Method to set a DroneApplication to a drone
	 * @param theApplication the application to set
	 */
	public void addApplication(DroneApplication theApplication) {
		// The cast selects the inherited CyberApplication overload; without it this method would
		// call itself forever.
		this.addApplication((CyberApplication) theApplication);
	}

	/**
	 * method to initialize every drone
	 */
	public void initialize() {

	}

	/**
	 * returns the complex model-scheme as a string
	 */
	public String logRepLong() {
		String s = super.logRepLong();
		return s;
	}

	public ACTION_STATE getAction() {
		return state;
	}

	/**
	 * Connect to the drone
	 * @param ad the IP address of the drone to connect to.
	 */
	public void Connect(String ad) {
		// Only stores the address; nothing is opened here.
		ip = ad;
	}

	/**
	 * starts the "takeoff" routine for the drone
	 */
	public void Takeoff() {
		flybehavior.Takeoff();
		// Takeoff, Landing, GoDirection, Hovering and SetSpeed reset the state to NONE, so the next Go or
		// Rotate command is sent even if it repeats the earlier one.
		state = ACTION_STATE.NONE;

	}

	/**
	 * starts the "Landing" routine for the drone
	 */
	public void Landing() {
		flybehavior.Landing();
		state = ACTION_STATE.NONE;

	}

	/**
	 * Starting the drone in a vector direction
	 * @param vec the direction to move to
	 * @param turn the direction to turn to
	 */
	public void GoDirection(Vector3d vec, double turn) {
		flybehavior.GoDirection(vec, turn);
		state = ACTION_STATE.NONE;
	}

	/**
	 * makes the drone fly up
	 */
	public void GoUp() {
		// Repeated calls with the same direction send nothing to the flybehavior.
		if (ACTION_STATE.GO_UP != state) {
			flybehavior.GoUp();
			state = ACTION_STATE.GO_UP;
		}
	}

	/**
	 * makes the drone fly down
	 */
	public void GoDown() {
		if (ACTION_STATE.GO_DOWN != state) {
			flybehavior.GoDown();
			state = ACTION_STATE.GO_DOWN;
		}
	}

	/**
	 * makes the drone fly forward
	 */
	public void GoForward() {
		if (ACTION_STATE.GO_FORWARD != state) {
			flybehavior.GoForward();
			state = ACTION_STATE.GO_FORWARD;
		}
	}

	/**
	 * makes the drone fly back
	 */
	public void GoBackward() {
		if (ACTION_STATE.GO_BACKWARD != state) {
			flybehavior.GoBackward();
			state = ACTION_STATE.GO_BACKWARD;
		}
	}

	/**
	 * makes the drone go right
	 */
	public void GoRight() {
		if (ACTION_STATE.GO_RIGHT != state) {
			flybehavior.GoRight();
			state = ACTION_STATE.GO_RIGHT;
		}
	}

	/**
	 * makes the drone go left
	 */
	public void GoLeft() {
		if (ACTION_STATE.GO_LEFT != state) {
			flybehavior.GoLeft();
			state = ACTION_STATE.GO_LEFT;
		}
	}

	/**
	 * Turns the drone right
	 */
	public void RotateRight() {
		if (ACTION_STATE.ROTATE_RIGHT != state) {
			flybehavior.RotateRight();
			state = ACTION_STATE.ROTATE_RIGHT;
		}
	}

	/**
	 * Turns the drone left
	 */
	public void RotateLeft() {
		if (ACTION_STATE.ROTATE_LEFT != state) {
			flybehavior.RotateLeft();
			state = ACTION_STATE.ROTATE_LEFT;
		}
	}

	/**
	 * go in the hover position
	 */
	public void Hovering() {
		flybehavior.Hovering();
		state = ACTION_STATE.NONE;
	}

	/**
	 * set the moving speed of the drone
	 * @param s the speed
	 */
	public void SetSpeed(double s) {
		if (s != currentSpeed) {
			flybehavior.SetSpeed(s);
			currentSpeed = s;
			// A changed speed clears the state, so the next direction command is sent again.
			state = ACTION_STATE.NONE;
		}
	}

	public abstract void StartRecord(String Path);

	public abstract void StopRecord();

	public abstract JPEG TakePicture();

	/** current x position of this drone */
	public double posx() {
		return flybehavior.posx();
	}

	/** current y position of this drone */
	public double posy() {
		return flybehavior.posy();
	}

	/** current z position of this drone */
	public double posz() {
		return flybehavior.posz();
	}

	/**
	 * Takes a picture and writes it as jpeg to the file "name".
	 * Returns true if the picture was written, else false.
	 */
	public boolean SavePicture(String name) {
		JPEG image = TakePicture();
		// A null picture or any exception while writing gives false. Exceptions from TakePicture
		// itself are not caught here.
		try {
			File outputfile;
			if (image != null) {
				outputfile = new File(name);
				ImageIO.write(image.data, "jpeg", outputfile);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			System.err.println("Something went wrong with Drone.SavePicture");
			return false;
		}
	}

	public abstract void setLEDAnimation(ARDrone.LED animation, double freq, int duration);

	public abstract void setFlightAnimation(ARDrone.Animation animation, int param);

	public abstract void setEmergency() throws IOException;
	
	public abstract void clearEmergency() throws IOException;

	public void flyto(double x, double y, double z) {
		flybehavior.flyto(x, y, z);
	}

	public abstract DronePositionKnowledge getPosition();

   public String getIP() {
        return ip;
    }
}
