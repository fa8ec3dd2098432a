package api;

public class SimPosition extends SimModel implements Position {

	private double posx = 0, posy = 0;
	public final double posx(){ return posx;}
	public final double posy(){ return posy;}
	public final void setPos(double posx, double posy){
		this.posx = posx;
		this.posy = posy;
	}
	
	public SimPosition(SimWorld world){
		this(world,null,null);
	}
	
	public SimPosition(SimWorld world, SimModel parent){
		this(world,parent,null);
	}
	
	public SimPosition(SimWorld world, SimModel parent, String name){
		super(world,parent,name);
	}

	@Override
	public String logRepLong(){
		return super.logRepLong()+" Position: "+
				"("+posx+","+posy+")";
	}

	@Override
	public void addApplication(PositionApplication app) {
		addApplication((CyberApplication)app);
	}

	/**********************************************/
	
	class MoveEvent extends Event{
		SimPosition p;
		double newx, newy;
		MoveEvent(SimPosition owner, double delay, double newx, double newy){
			super( delay);
			p = owner;
			this.newx = newx;
			this.newy = newy;
		}
		/**
		 * Public, unlike the knowledge event's handler; it just delegates to the owning position.
		 */
		public void handle(){
			p.handleMoveEvent(this);
		}
	}
	
	/**
	 * This cancels any pending move, and initiates a new move with a delay time.
	 */
	private MoveEvent lastMoveEvent;
	/**
	 * Only the latest requested target is ever applied: a pending move is cancelled, and the new
	 * one completes after a fixed delay of 1.
	 */
	@Override
	public void move(double newx, double newy){
		log("initiating move");
		if (lastMoveEvent != null && lastMoveEvent.pending()){
			lastMoveEvent.cancel();			
			log("cancelling previous move");
		}
		lastMoveEvent = new MoveEvent(this, 1,newx,newy);
		postEvent(lastMoveEvent);
	}
	/**
	 * This is invoked to handle the completion of a move.
	 */
	private void handleMoveEvent(MoveEvent e){
		// Update position details
		log("completing move");
		posx = e.newx;
		posy = e.newy;
		// Invoke relevant applications - ie PositionApplication adds a call back
		for(CyberApplication app : allApplications()){
			if (app instanceof PositionApplication){
				((PositionApplication) app).handlePositionUpdate();
			}
		}
	}

}
