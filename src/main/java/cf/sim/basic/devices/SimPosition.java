/*
 * Simulated two-dimensional position device whose moves complete after a delay, through the node's
 * event queue. move posts a MoveEvent with delay 1.0 and first cancels any earlier move that is
 * still pending, so only the newest target takes effect. When the event fires, handleMoveEvent
 * stores the new coordinates and notifies each attached PositionApplication. stop cancels a
 * pending move and leaves the current coordinates as they are.
 */
package cf.sim.basic.devices;

import cf.api.CyberApplication;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.common.Event;
import cf.common.Model;
import cf.sim.SimWorld;

public class SimPosition extends Model implements Position
{
	private double posx = 0.0, posy = 0.0;

	public final double posx()
	{
		return posx;
	}

	public final double posy()
	{
		return posy;
	}

	/**
	 * Sets the coordinates at once, bypassing the event queue and notifying no application.
	 */
	public final void setPos(double posx, double posy)
	{
		this.posx = posx;
		this.posy = posy;
	} 

	public SimPosition(SimWorld world)
	{
		this(world,null,null);
	}

	public SimPosition(SimWorld world, Model parent)
	{
		this(world,parent,null);
	}

	public SimPosition(SimWorld world, Model parent, String name)
	{
		super(world,parent,name);
	}

	public String logRepLong()
	{
		return super.logRepLong() + " Position: " + "(" + posx + "," + posy + ")";
	}

	public void addApplication(PositionApplication app)
	{
		addApplication((CyberApplication)app);
	}
	
	/**
	 * The latest posted move, kept so that a newer move or stop can cancel it while it is still
	 * pending.
	 */
	private MoveEvent lastMoveEvent;

	class MoveEvent extends Event
	{
		SimPosition position;
		double newx,newy;
		
		MoveEvent(SimPosition position, double delay, double newx, double newy)
		{
			super(delay);
			this.position = position;
			this.newx = newx;
			this.newy = newy;
		}
		
		public void handle()
		{
			position.handleMoveEvent(this);
		}
	}
	
	public void move(double newx, double newy)
	{
		log("initiating move");
		if((lastMoveEvent != null) && lastMoveEvent.pending())
		{
			lastMoveEvent.cancel();
			log("cancelling previous move");
		}
		// With delay 1.0, posx and posy keep their old values until this event fires; a move(3,4)
		// followed quickly by move(5,6) ends at (5,6) only.
		lastMoveEvent = new MoveEvent(this, 1.0, newx, newy);
		getNode().postEvent(lastMoveEvent);
	}
	
	private void handleMoveEvent(MoveEvent e)
	{
		log("completing move");
		posx = e.newx;
		posy = e.newy;
		// Only attached applications that are PositionApplication instances receive the update;
		// any other kind is skipped.
		for(CyberApplication app : allApplications())
		{
			if(app instanceof PositionApplication)
			{
				PositionApplication papp = (PositionApplication)app;
				papp.handlePositionUpdate();
			}
		}
	}
	
	
	public void stop()
	{
		if((lastMoveEvent != null) && lastMoveEvent.pending())
		{
			lastMoveEvent.cancel();
			log("stopping previous move");
		}
	}
	
}
