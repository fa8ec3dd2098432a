package cf.common;

import cf.api.CyberApp;
import cf.api.CyberApplication;
import cf.real.RealNode;
import cf.util.Log;

import java.util.LinkedList;
import java.util.PriorityQueue;

/**
 * Model is a class representing an simulation entity, such as topology, mobility, 
 * AP and node, which has its own name, could have asscociate events and could be printed. 
 */
public abstract class Model {
	public World world;
	/**
	 * Every constructor chains here, so each model takes a fresh index and is registered with the
	 * world exactly once.
	 */
	public Model(World world) {
		this.world = world;
		index = world.freshModelIndex();
		world.addModel(this);
	}
	public Model(World world, String name) {
		this(world);
		this.name = name;
	}
	public Model(World world, Model parent) {
		this(world);
		this.parent = parent;
	}
	public Model(World world, Model parent,String name) {
		this(world);
		this.name = name;
		this.parent = parent;
	}

	/** private queue*/
	protected PriorityQueue<Event> queue = new PriorityQueue<Event>();


	public PriorityQueue<Event> queue(){
		return queue;
	}

	/**
	 * Set by CyberThread. postEvent interrupts it to wake a sleeping loop early.
	 */
	Thread myThread; 
	/** Index for identification in Logs and output.*/
	private int index;

	/** Name of the model*/
	private String name;

	/** The list of all applications on this node.*/
	private LinkedList<CyberApplication> allApplications = new LinkedList<CyberApplication>();

	/** set once this model has been explicitly terminated*/
	protected boolean explicit_terminated = false;

	public int index() {
		return index;
	}

	public String logRepLong() {
		return "";
	}

	public final String name() {
		// Without a name, the index is used; for example, index 7 gives "N7".
		if(name==null) return "N"+index;
		else return name;
	}

	private Model parent;

	public final Model parent(){
		return parent;
	}

	public final String parentname(){
		// Requires a parent; on a model built without one, this throws NullPointerException.
		return parent.name();
	}


	public final String logRepShort() {
		return Log.getClassName(this)+"("+name()+")";
	}

	public final void log(String msg) {
		Engine.log.println(1, logRepShort() + " > " + msg);
	}

	public final void log(int level, String msg) {
		Engine.log.println(level, logRepShort() + " > " + msg);
	}

	public final double time() {
		return Engine.time();
	}

	public final void addApplication(CyberApplication app) {
		allApplications.add(app);
		world.addApplication(app);
	}

	public final LinkedList<CyberApplication> allApplications() {
		return allApplications;
	}

	/** 
	 * This can be redefined in a subclass in order to start a timed process.
	 */
	public void initialize() {
		// Only nodes initialize their applications; other models do nothing here.
		if (this instanceof Node){
			/** only nodes initialize their applications */
			for (CyberApplication x : allApplications) {
				x.initialize();
			}
		}	
	}

	/**
	 * put an event into the thread specific queue
	 * @param e
	 */
	public final void postEvent(Event e) {
		log("posting event: " + e.logRepShort());
		// With CyberThread and MultiQ, events go to this model's own queue. Otherwise they go to
		// the global Engine queue.
		if(Param.CyberThread && Param.MultiQ){
			// Events for a terminated model are silently dropped unless the model is a RealNode
			// acting as a network node.
			if(!explicit_terminated){
				synchronized(queue){
					queue.add(e);
				}
			}else{//if this model is terminated, only a network node still accepts events
				if(this instanceof RealNode){
					RealNode n = (RealNode)this;				
				    if(n.isNetworkNode()){
				    	synchronized(queue){
				    		queue.add(e);
				    	}
					}

				}
			} 
			
			// The thread is interrupted even when the event was dropped.
			if(myThread != null ){
					// not all models have threads
					myThread.interrupt();
			}
		}else{//not multiQ posting		
			Engine.add(e);	
		}

	}

	/**
	 * schedule a SimpleEvent for this model 
	 * @param delay, after which time unit to start processing the event
	 */
	public final void postEvent(double delay){
		postEvent(new SimpleEvent(this, delay));
	}


	public void print() {
		Engine.rep.println("Model " + logRepShort());
		Engine.rep.println("State:");
		Engine.rep.begin();
		Engine.rep.println(logRepLong());
		Engine.rep.end();             
	}
	public static void printAll(World world) {
		for (Model node: world.allModels()) {
			Engine.rep.println("");
			node.print();
		}
	}

	public void setName(String name){
		this.name= name;
	}

	/**
	 * Retrieves the node through the applications of this model.
	 * @return the node of this model, otherwise return null
	 */
	protected Node getNode(){
		// Returns the node of the first CyberApp whose node is a Node, or null if no application
		// has one.
		for (CyberApplication app : this.allApplications()) {
			if(app instanceof CyberApp){ //app is a descendent of CyberApp
				CyberApp ca = (CyberApp)app;

				if(ca.node instanceof Node){
					Node node = (Node)ca.node;
					return node;
				}
			}
		}
		return null;
	}


	/** The event that calls the model's own handleEvent when triggered */
	class SimpleEvent extends Event{
		Model model;
	    SimpleEvent(Model model, double delay){
	        super(delay);
	        this.model = model;
	    }
	    /**
	     * Calls handleEvent, which does nothing unless a subclass overrides it.
	     */
	    public void handle(){
	        model.handleEvent();
	    }
	}
	
	protected void handleEvent(){
		//subclass override the handle function
	}
}
