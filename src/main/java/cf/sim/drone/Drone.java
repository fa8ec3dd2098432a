/*
 * Abstract simulated drone that joins a Model in the simulation world with a Flybehavior strategy.
 * Each flight command, position read and flyto is forwarded to the flybehavior given to the
 * constructor, and Connect also stores the IP that getIP returns. initialize starts an
 * InformNavigationEvent that reposts itself with delay 1.0 and calls handleNavigationUpdate on
 * each attached DroneApplication. Subclasses supply video recording and picture capture, and
 * SavePicture writes a TakePicture result to disk as JPEG.
 */
package cf.sim.drone;

import cf.api.CyberApplication;
import cf.common.Event;
import cf.common.Model;
import cf.common.World;
import cf.util.video.JPEG;

import java.io.File;

import javax.imageio.ImageIO;

public abstract class Drone extends Model
{
	/**
	 * Null until Connect stores the address.
	 */
	String ip;
	
	/**
	 * Set once by the constructors; every command and position read goes through it.
	 */
	Flybehavior flybehavior;
	
	public Drone(World world, Flybehavior flybehavior)
	{
		super(world);
		this.flybehavior = flybehavior;
	}

	public Drone(World world, String name, Flybehavior flybehavior)
	{
		super(world, name);
		this.flybehavior = flybehavior;
	}

	public Drone(World world, Model parent, String name, Flybehavior flybehavior)
	{
		super(world,parent,name);	
		this.flybehavior = flybehavior;
	}
	
	public void addApplication(DroneApplication app)
	{
		addApplication((CyberApplication)app);
	}

	public void initialize()
	{
		// Posting the first event starts a periodic cycle, so calling initialize twice starts two
		// independent cycles.
		getNode().postEvent(new InformNavigationEvent(1.0));
	}

	class InformNavigationEvent extends Event
	{		
		InformNavigationEvent(double delay)
		{
			super(delay);
		}

		public void handle()
		{
			for(CyberApplication app : allApplications())
			{
				if(app instanceof DroneApplication)
				{
					DroneApplication fapp = (DroneApplication)app;
					fapp.handleNavigationUpdate();
				}
			}		

			// The event reposts itself with the same delay after notifying, so updates repeat for
			// as long as the event queue runs.
			getNode().postEvent(new InformNavigationEvent(1.0));
		}
	}

	public String logRepLong()
	{
		return super.logRepLong();
	}


	///////////////////////////////////////////////////////
	///////////////////////////////////////////////////////
	/*
		Implemented by subclasses:
		StartRecord / StopRecord: to record video.
		TakePicture(): to take a picture in JPEG format.
	*/
	public abstract void StartRecord(String path);

	public abstract void StopRecord();

	public abstract JPEG TakePicture();


	///////////////////////////////////////////////////////
	///////////////////////////////////////////////////////
	/*
		Commands, each delegated to flybehavior
	*/
	
	public void Connect(String ip)
	{
		// The address is stored before delegating, so getIP returns it whatever the flybehavior
		// does with it.
		this.ip = ip;
		flybehavior.Connect(ip);
	}

	public void Takeoff() //Takeoff
	{
		flybehavior.Takeoff();
	}

	public void Landing() //Landing
	{
		flybehavior.Landing();
	}
	

	public void GoUp() //Up
	{
		flybehavior.GoUp();
	}

	public void GoDown() //Down
	{
		flybehavior.GoDown();
	}

	public void GoForward() //Forward
	{
		flybehavior.GoForward();
	}

	public void GoBackward() //Backward
	{
		flybehavior.GoBackward();
	}

	public void GoRight() //Right
	{
		flybehavior.GoRight();
	}

	public void GoLeft() //Left
	{
		flybehavior.GoLeft();
	}
	
	public void RotateRight()
	{
		flybehavior.RotateRight();
	}
	
	public void RotateLeft()
	{
		flybehavior.RotateLeft();
	}

	public void Hovering()
	{
		flybehavior.Hovering();
	}

	public void SetSpeed(double speed)
	{
		flybehavior.SetSpeed(speed);
	}

	public Flybehavior flybehavior(){
		return flybehavior;
	}
	
	public double posx(){
		return flybehavior.posx();
	}

	public double posy(){
		return flybehavior.posy();
	}
	
	public double posz(){
		return flybehavior.posz();
	}
	
	public void flyto(double x, double y, double z){
		flybehavior.flyto(x, y, z);
	}
	
	

	public String getIP(){
		return ip;
	}

	// Saves the picture from TakePicture() as JPEG to the given path
	public void SavePicture(String path)
	{
		// If TakePicture returns null, nothing is written and nothing is printed. Any exception
		// while writing, such as an unwritable path, is caught and reported only as one line on
		// standard error.
		JPEG temp = TakePicture();
		try{
			if(temp != null)
			{
				File outputfile = new File(path);
				ImageIO.write(temp.data, "jpeg", outputfile);
			}
		}catch(Exception e){
			System.err.println("Something went wrong with Drone.SavePicture");
		}
	}
}
