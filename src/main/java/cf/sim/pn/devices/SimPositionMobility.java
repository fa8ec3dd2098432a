/*
 * Tracks a device's place in the world's place/transition mobility model and moves it between
 * places after a fixed delay. move checks the request (a known current place, a target place with
 * that name, a different target, an available transition, no move still pending), then posts a
 * MoveEvent on this model's node. When that event is handled, handleMoveEvent fires the transition
 * for the topmost node, records the new place and calls handlePositionUpdate on each attached
 * PositionApplication. The place is looked up once and cached in current_place. The node is found
 * through the first attached CyberApp, climbing to its outermost SimNode ancestor. stop cancels a
 * move that is still pending.
 */
package cf.sim.pn.devices;

import cf.api.CyberApp;
import cf.api.CyberApplication;
import cf.api.devices.PositionApplication;
import cf.api.devices.PositionMobility;
import cf.common.Event;
import cf.common.Model;
import cf.common.Node;
import cf.common.Param;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.pn.Place;
import cf.sim.pn.SimMobility;
import cf.util.Log;

//this class models the mobility of a device using a simple state machine abstraction
public class SimPositionMobility extends Model implements PositionMobility {
	/**
	 * Gives access to the mobility model through sm(); the chained constructors assign it again
	 * after the three-argument one has already set it.
	 */
	SimWorld world;
	
	public SimPositionMobility(SimWorld world, Model parent, String s) {
		super(world, parent, s);
		this.world=world;
	}
	
	public SimPositionMobility(SimWorld world, Model parent) {
		this(world, parent, null);
		this.world=world;
	}

	public SimPositionMobility(SimWorld world) {
		this(world, null, null);
		this.world=world;
	}

	/**
	 * Cache of the device's place: null until getPlace finds one, then replaced by each completed
	 * move; once set, getPlace no longer asks the mobility model.
	 */
	private Place current_place=null;
	
	public String logRepLong() {
		if(current_place!=null){
			return super.logRepLong() + "PositionMobility: " +
			"(" + current_place.logRepShort() +")";
		}
		else{
			return super.logRepLong() + "PositionMobility: " +
			"(" + "?" +")";			
		}
	}

	public void addApplication(PositionApplication app){
		super.addApplication((CyberApplication)app);
	}
	
	@Override
	public Place getPlace() {
		if(current_place!=null){
			return current_place;
		}
		// The place belongs to the outermost node, so a device nested in a robot reports the
		// robot's place.
		SimNode node=getTopParentNode();
		SimMobility sm=world.sm();
		Place p=sm.getPlace((SimNode)node);
		if(p!=null){
			current_place=p;
			return current_place;
		}
		return null;
	}

	/**
	 * Uses only the first attached CyberApp's node and returns null when no CyberApp is attached.
	 */
	private SimNode getTopParentNode() {
		for(CyberApplication app:this.allApplications()){
			if(app instanceof CyberApp){
				CyberApp ca=(CyberApp)app;
				SimNode node=(SimNode)ca.node;
				return getTopParent(node);
			}
		}
		return null;
	}
	
	/**
	 * Recurses while the parent is a SimNode and stops at a null or non-SimNode parent; for a
	 * device node inside robot node R whose parent is null, the result is R.
	 */
	private SimNode getTopParent(SimNode node) {
		if(node.parent()!=null){
			if(node.parent() instanceof SimNode){
				return getTopParent((SimNode)node.parent());
			}
		}
		return node;
	}

	/**
	 * Carries the target place and the top node captured when move was called; handling it
	 * delegates back to the owning mobility object.
	 */
	class MoveEvent extends Event{
		SimPositionMobility position_mobility;
		Place p_togo;
		SimNode n;
		MoveEvent(SimPositionMobility position_mobility,double delay,SimNode n,Place p_togo){
			super(delay);
			this.position_mobility=position_mobility;
			this.p_togo=p_togo;
			this.n=n;
		}
		public void handle() {
			position_mobility.handleMoveEvent(this);
		}
	}
	
	private void handleMoveEvent(MoveEvent e) {
		log("completing move");
		Place current_place=this.getPlace();
		Place togo_place=e.p_togo;
		
		// fire moves the node in the mobility model; a false result is reported on stderr and in
		// the log.
		if(!world.sm().fire((SimNode)e.n, current_place, togo_place)){
			Log.stderr.println("there's no transition from "+current_place.logRepShort()+" to "+togo_place.logRepShort());
			this.log("there's no transition from "+current_place.logRepShort()+" to "+togo_place.logRepShort());
		}
		
		// The recorded place is taken from the event's target, so later getPlace calls return it
		// without a lookup.
		this.current_place=e.p_togo;

		for(CyberApplication app:this.allApplications()){
			if(app instanceof PositionApplication){
				PositionApplication a=(PositionApplication)app;
				a.handlePositionUpdate();
			}
		}
		// Clearing the reference leaves stop with nothing to cancel and lets the next move be
		// accepted.
		lastMoveEvent=null;
	}
	
	private MoveEvent lastMoveEvent;
	
	/**
	 * Returns the target place once the move event is posted; every rejected request returns null
	 * after logging the reason.
	 */
	@Override
	public Place move(String placeToGo) {
		log("initiating move");
		
		SimNode node=getTopParentNode();
		Place current_place=getPlace();
		Place togo_place=world.sm().getPlace(placeToGo);

		if(current_place==null){
			Log.stderr.println((node==null?"?":node.logRepShort())+" has no place ");
			this.log((node==null?"?":node.logRepShort())+" has no place ");
			return null;
		}

		if(togo_place==null){
			Log.stderr.println("there's no place whose name is "+placeToGo);
			this.log("there's no place whose name is "+placeToGo);
			return null;
		}

		// Identity comparison, which relies on the mobility model returning the same Place object
		// for the same name.
		if(current_place==togo_place){
			Log.stderr.println("try to move to same place "+placeToGo);
			this.log("try to move to same place "+placeToGo);
			return null;
		}
		

		if(world.sm().available(current_place,togo_place)==null){
			Log.stderr.println("there's no transition from "+current_place.logRepShort()+" to "+togo_place.logRepShort());
			this.log("there's no transition from "+current_place.logRepShort()+" to "+togo_place.logRepShort());
			return null;
		}
		
		// Only one move can be in flight; a request made while one is pending is dropped, not
		// queued.
		if (lastMoveEvent!=null && lastMoveEvent.pending()){
			this.log("there's un-finished move");
			return null;
		}

		// The transition completes Param.MobilityTransitionDelay later, using the top node found
		// at this moment.
		lastMoveEvent=new MoveEvent(this,Param.MobilityTransitionDelay,node,togo_place);
		
		// The event is posted on this model's own node, while the transition acts on the top node;
		// with no node, null is returned.
		Node my_node=this.getNode();
		if(my_node!=null){
			my_node.postEvent(lastMoveEvent);
			return togo_place;
		}
		else{
			return null;
		}
	}

	/**
	 * Does nothing unless a move is pending.
	 */
	public void stop(){
		if (lastMoveEvent!=null && lastMoveEvent.pending()){
			lastMoveEvent.cancel();
			this.log("stopping previous move");
		}
	}
}
