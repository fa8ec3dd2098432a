/*
 * Tracks one send of a payload over a link and records the times of each stage. The expected order
 * is: construction (Created), handleInitiation (Initiated, start time), prepareReception
 * (Terminated, end time, reception window), then handleCutOff and handleError, and finally
 * handleReception (Received). Loss itself is decided by the payload, which these handlers update.
 */
package cf.sim.dtn;

import cf.common.Param;
import cf.sim.SimEngine;
import cf.util.Log;

public class Transmission {
	private SimLink link;
	public TransmissionPayload payload;
	
	private TransStatus status;
	private double timeCreated;
	private double timeBeginTransmission;
	private double timeEndTransmission;
	private double timeBeginReception;
	private double timeEndReception;
	/**
	 * Set by SetError and read only on the stage path of handleError, where it alone decides the
	 * error.
	 */
	private boolean error_report_from_stage;

	public void SetError(){
		error_report_from_stage = true;
	}

	public SimLink link() {
		return link;
	}
	
	public TransmissionPayload payload() {
		return payload;
	}
	
	public boolean initiated() {
		if(status == TransStatus.Initiated)
			return true;
		else
			return false;
	}

	public boolean terminated() {
		if(status == TransStatus.Terminated)
			return true;
		else
			return false;
	}

	public boolean received() {
		if(status == TransStatus.Received)
			return true;
		else
			return false;
	}
	
	public boolean lost() {
		return payload.lost();
	}

	public Transmission(SimLink link, TransmissionPayload payload) {
		this.link = link;
		this.payload = payload;
		timeCreated = SimEngine.time();
		status = TransStatus.Created;
		error_report_from_stage = false;
	}
	
	public String logRepShort() {
		return Log.getClassName(this) + "(" + payload.logRepShort() + ") : " + link().logRepShort();
	}

	public String logRepLong() {
		return Log.getClassName(this) + "(" + payload.logRepLong() + ") : " + link().logRepLong(); 
	}
	
	public double realSize() {
		return payload.realSize();
	}
	
	public void handleInitiation() {
		status = TransStatus.Initiated;
		timeBeginTransmission = SimEngine.time();
	}

	public void prepareReception() {
		status = TransStatus.Terminated;
		timeEndTransmission = SimEngine.time();
		// The reception window is the transmission window shifted by the link latency: begin 0,
		// end 5, latency 2 gives reception from 2 to 7.
		timeBeginReception = timeBeginTransmission + link.latency();
		timeEndReception = timeEndTransmission + link.latency();
	}
	
	public boolean handleCutOff() {
		// Requires prepareReception first, because all the times compared here are set there. With
		// begin 0, end 5 and latency 2, reception began at 2 while sending lasted until 5, so (5 -
		// 2) × bandwidth is passed to the payload as the cut-off size.
		if(timeEndTransmission > timeBeginReception) {
			double cutOffSize = ((timeEndTransmission - timeBeginReception) * link.bandwidth());  
			payload.handleCutOff(cutOffSize);
			return true;
		}
		return false;
	}
	
	public boolean handleError() {
		// On wireless links with both stage flags on, only the flag set by SetError decides.
		// Otherwise an error is sampled.
		if(Param.EnableStage && Param.UseStageTransfer && link().type() == LinkType.Wireless){
			if(error_report_from_stage){
				payload.handleError();
				return true;
			}else
			{
				return false;
			}
		}else
		{
			// The probability passed to the sampler is (1 - errorRate)^realSize. For example, rate
			// 0.001 and size 1000 give about 0.37. A false sample marks the payload as errored.
			if(!SimEngine.dist.sampleBerWithP(Math.pow(1.0-link.errorRate(),realSize()))) {
				payload.handleError();
				return true;
			}
		}
		return false;
	}

	public void handleReception() {
		status = TransStatus.Received;
		// Replaces the reception end that prepareReception estimated with the actual current time.
		timeEndReception = SimEngine.time();
	}
	
	public double utilDuration() {
		// Only valid after prepareReception; before that, both times are not yet set.
		return timeEndTransmission - timeBeginTransmission;
	}

	public void print() {
		payload.print();
	}
}
