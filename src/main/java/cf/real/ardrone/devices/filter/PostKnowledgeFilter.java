/*
 * Forwards every position update to the client straight away. At most once per rate milliseconds,
 * it also calls handlePositionUpdate on each PositionApplication in the model.
 */
package cf.real.ardrone.devices.filter;

import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.api.devices.PositionApplication;
import cf.common.Model;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.real.ardrone.devices.sensor.PositionListener;

public class PostKnowledgeFilter implements PositionListener
{
	private int rate;
	private long latest;
	private PositionListener client;
	private CyberNode node;
	private Model model;
	
	public PostKnowledgeFilter(PositionListener client, Model model, int rate)
	{
		this.client = client;
		this.rate = rate;
		this.model = model;
		// Starting at -1 lets the first update pass the rate check whenever rate is below the
		// current epoch time in milliseconds.
		latest = -1;
	}

	@Override
	public void positionUpdate(DronePositionKnowledge update)
	{
		long time = System.currentTimeMillis();
		client.positionUpdate(update);
		if( time - latest > rate )
		{
			latest = time;
			for (CyberApplication app : model.allApplications())
			{				
				if (app instanceof PositionApplication)
				{
					((PositionApplication)app).handlePositionUpdate();
				}
			}
		}
	}

}
