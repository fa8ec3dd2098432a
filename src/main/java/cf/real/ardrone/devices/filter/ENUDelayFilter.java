/*
 * Pushes each position update into a short-term trajectory manager. When trajectory prediction is
 * on, it replaces the update's east and north values with the predicted position 1000 ms ahead,
 * then forwards the update to the client.
 */
package cf.real.ardrone.devices.filter;

import cf.common.Param;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.real.ardrone.devices.sensor.PositionListener;

/**
 * A filter to predict drone ENU coordinates given the current position and movement trend information.
 *
 */
public class ENUDelayFilter implements PositionListener {
	
	private ShorttermTrajectoryManager tm=new ShorttermTrajectoryManager(2, 30,0.2); 
	PositionListener client;
	public ENUDelayFilter(PositionListener client)
	{
		this.client=client;
	}

	@Override
	public void positionUpdate(DronePositionKnowledge update) {
		if(Param.TrajectoryPrediction){
			if(update==null){
				return;
			}
			tm.push(update);
			// predict returns null until curves are fitted and through its first few calls after
			// that, so such updates are dropped and never reach the client.
			FootPrint2dd f=tm.predict(update.timeStamp+1000);
			if(f!=null) {
				update.e=f.x;
				update.n=f.y;
				client.positionUpdate(update);			
			}
		} else {
			if(update!=null){
				client.positionUpdate(update);
			}
			
		}
		
	}

}
