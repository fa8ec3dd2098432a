/*
 * Drives a robot through the places of a mobility net. It first moves to pb, then goes forward
 * from pb to pe to pd, and after reaching pd returns through pe and pb to pa. Each position update
 * reads the current place, posts PositionKnowledge naming it and requests the next move. The
 * arrive flag switches from the forward route to the return route.
 */
package cf.app.pn.sensorrobots;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.PositionApplication;
import cf.api.devices.PositionMobility;
import cf.sim.pn.Place;
import cf.util.Log;

class PositionApp extends CyberApp implements PositionApplication{

	PositionMobility position;
	
	public PositionApp(CyberNode node, PositionMobility position){
		super(node);
		this.position = position;
		position.addApplication(this);
	}
	
	public void initialize(){ 
		position.move("pb");
	}
	
	public void handleEvent(){
	}

	/**
	 * Set once pd is handled and never cleared, so every later update takes the return route.
	 */
	boolean arrive = false;
	public void handlePositionUpdate(){
		if (arrive){
			retreat();
		}else{
			forward();
		}
	}
	
	/**
	 * The separate ifs all test the same p, so at most one branch runs; a place other than pb, pe
	 * or pd posts nothing and requests no move.
	 */
	void forward(){
		Place p = position.getPlace();
		Log.stdout.println("current position : " + p.logRepShort() + ", time: " + time());
		if (p.name().equals("pb")){
			log("handling position pb");
			makePositionKnowledge(p.name());
			Place togop = position.move("pe");
			if (togop != null) {
				Log.stdout.println("togo position : " + togop.logRepShort());
			}
		}
		if (p.name().equals("pe")){
			log("handling position pe");
			makePositionKnowledge(p.name());
			Place togop = position.move("pd");
			if (togop != null) {
				Log.stdout.println("togo position : " + togop.logRepShort());
			}
		}
		if (p.name().equals("pd")){
			log("handling position pd");
			makePositionKnowledge(p.name());
			Place togop = position.move("pe");
			if (togop != null) {
				Log.stdout.println("togo position : " + togop.logRepShort());
			}
			arrive = true;
			log("Arrive");
			Log.stdout.println("Arrive");
		}
	}
	
	
	void retreat(){
		Place p = position.getPlace();
		Log.stdout.println("current position : " + p.logRepShort() + ", time: " + time());
		if (p.name().equals("pb")){
			log("handling position pb");
			makePositionKnowledge(p.name());
			Place togop = position.move("pa");
			if (togop != null) {
				Log.stdout.println("togo position : " + togop.logRepShort());
			}
		}
		if (p.name().equals("pe")){
			log("handling position pe");
			makePositionKnowledge(p.name());
			Place togop = position.move("pb");
			if (togop != null) {
				Log.stdout.println("togo position : " + togop.logRepShort());
			}
		}
	}
	
	void makePositionKnowledge(String p_name){
		PositionKnowledge pk = new PositionKnowledge(this);
		pk.robot = position.parentname();
		pk.area = new Area(p_name);
		postKnowledge(pk);
	}
}
