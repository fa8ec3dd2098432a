/*
 * Sends numbered pings at a fixed interval and reports the round-trip times of their replies.
 * initialize schedules the first event waitTime after start. Each event posts a PingKnowledge with
 * the next sequence number, advances current_seq and schedules the next event. handleKnowledge
 * counts a PingResponseKnowledge only if it answers the latest ping and comes from another engine,
 * and it logs the time from sending until now.
 */
package cf.app.cyberping;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.real.PingKnowledge;
import cf.real.PingResponseKnowledge;
import cf.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.LinkedList;

class CyberPingApp extends CyberApp {

	/**
	 * Sequence number of the latest ping sent; it starts at -1 so that the first ping carries 0.
	 */
	int current_seq;
	double waitTime;
	double sent_time;
	long myEngineId;

	int transmitted;
	int received;

	public CyberPingApp(CyberNode node, double waitTime) {
		super(node);
		this.waitTime = waitTime;
		current_seq = -1;
		transmitted = 0;
		received = 0;
		Log.stdout.println("wait time: "+this.waitTime);
	}

	LinkedList<Double> rtt = new LinkedList<Double>();
	
	public void initialize() {
		postEvent(waitTime);
	}
	
	void sendPing() {
		Log.stdout.println("posting ping knowledge - sequence number: "+(current_seq+1));
		PingKnowledge pk = new PingKnowledge(this, current_seq+1);
		sent_time = pk.creationTime();
		postKnowledge(pk);
		myEngineId = pk.engineId();
		transmitted++;
	}
	
	public void handleEvent() {
		sendPing();
		// sendPing has already used current_seq+1, so after this step and until the next event
		// current_seq equals the number just sent: the first event sends 0 and leaves current_seq
		// at 0, so a reply with seq 0 is accepted.
		current_seq ++;
		postEvent(waitTime);
	}

	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof PingResponseKnowledge) {
			PingResponseKnowledge prk = (PingResponseKnowledge)k;
			// only responses to the latest ping from another engine are counted
			if (prk.seq() == current_seq && prk.engineId() != myEngineId) {
				try {
					double t = prk.creationTime() - sent_time;
					// Round-trip time measured on this node's clock, from sending until receipt;
					// this is the value that gets logged.
					double rtt = time() - sent_time;
					received ++;
					ByteArrayOutputStream b_out = new ByteArrayOutputStream();
					ObjectOutputStream o_out = new ObjectOutputStream(b_out);
					o_out.writeObject(prk);
					o_out.close();
					int size = b_out.toByteArray().length;
					DecimalFormat format = new DecimalFormat("#.#####");
					String rttime = format.format(t);
					rttime = format.format(rtt);
					log("received ping response from "+prk.creator() + " sequence number: "+prk.seq() + " round-trip time: "+rttime+"s");
					Log.stdout.println("received ping response from "+prk.creator() + " sequence number: "+prk.seq() + " round-trip time: "+rttime+"s");
				} catch (Exception e) {
					Log.stderr.println("CyberPing.handleKnowledge - "+e);
				}
			}
		}
	}

	public void print() {
		Log.stdout.println("total transmitted: "+transmitted);
		Log.stdout.println("total received: "+received);
	}
}
