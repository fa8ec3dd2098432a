package api;

import java.util.LinkedList;

/**
 * Simulation element registered with its world at construction; applications added to it are also
 * registered with the world.
 */
public class SimModel {

  private int index;
  private String name;

  public SimWorld world;

  private SimModel parent;

  private LinkedList<CyberApplication> allApplications =
    new LinkedList<CyberApplication>();
  
  public final String name() {
    // Unnamed models show as "N" plus the index from the world, e.g. "N3".
    if (name == null) return "N" + index;
    else return name;
  }

  public final SimModel parent() {
    return parent;
  }

  public final String parentname() {
    // Requires a parent; a model built without one throws NullPointerException here.
    return parent.name();
  }

  public final String logRepShort() {
    return Log.getClassName(this) + "(" + name() + ")";
  }
  
  public String logRepLong() {
    return "";
  }
  
  // write a message prefixed with this model's short representation
  public final void log(String msg) {
    // Written only when Param.Verbosity is positive.
    if (Param.Verbosity > 0)
      SimEngine.log.println(logRepShort() + ">" + msg);
  }

  // write a message prefixed with this model's short representation
  public final void log(int level, String msg) {
    if (level <= Param.Verbosity)
      SimEngine.log.println(logRepShort() + ">" + msg);
  }

  // return current simulation time
  public final double time() {
    return SimEngine.time();
  }

  // constructor for anonymous model
  public SimModel(SimWorld world) {
    this.world = world;
    // Index and registration happen before the chaining constructors set name and parent, so the
    // world holds the model before those are assigned.
    index = world.freshModelIndex();
    world.addModel(this);
  }

  // constructor for named model without parent
  public SimModel(SimWorld world, String name) {
    this(world);
    this.name = name;
  }

  // constructor for anonymous model with parent
  public SimModel(SimWorld world, SimModel parent) {
    this(world);
    this.parent = parent;
  }

  // constructor for named model with parent
  public SimModel(SimWorld world, SimModel parent, String name) {
    this(world);
    this.name = name;
    this.parent = parent;
  }

  // add a model application in the node that's initialized after
  // creating all nodes
  public final void addApplication(CyberApplication app) {
    allApplications.add(app);
    world.addApplication(app);
  }

  public final LinkedList<CyberApplication> allApplications() {
    // Returns the list itself, so callers' changes affect this model.
    return allApplications;
  }
  
  // called after creation of all nodes
  // used to connect the model's data structures with the
  // simulated world
  public void initialize() {
  }
  
  // print local state
  // (to be overwritten)
  public void print() {
    SimEngine.rep.println("Model " + logRepShort());
    SimEngine.rep.println("Local State:");
    // Local state is indented by two spaces; begin and end must pair.
    SimEngine.rep.begin();
    SimEngine.rep.println(logRepLong());
    SimEngine.rep.end();
  }

  // print state of all nodes (to the report log)
  static void printAll(SimWorld world) {
    for (SimModel node : world.allModels()) {
      // A blank line separates the models in the report.
      SimEngine.rep.println("");
      node.print();
    }
  }

  // post an event to the simulation engine's event queue
  public final void postEvent(Event e) {
    if (Param.Verbosity > 0)
      log("posting event: " + e.logRepShort());
    SimEngine.add(e);
  }
  
  // construction of an event
  // the event's trigger method calls the node's handleEvent()
  class SimpleEvent extends Event {
    SimModel model;
    SimpleEvent(SimModel model, double delay) {
      super(delay);
      this.model = model;
    }
    protected void handle() {
      model.handleEvent();
    }
  }

  // post a simple event; no information other than triggering time is needed
  public final void postEvent(double delay) {
    // delay must be non-negative; handleEvent() on this model runs at current time plus delay.
    postEvent(new SimpleEvent(this, delay));
  }
  
  // default action for simple event
  // must (usually) be overwritten as appropriate for a particular model
  protected void handleEvent() {
  }

}
