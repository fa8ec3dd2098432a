/*
 * Drives one robot in a simulated multi-robot travelling-salesman run. It reads the city set,
 * posts an MTSP problem as knowledge, takes its own row from the solution it receives, moves
 * through those cities, and heads back to its start point when its schedule empties. Two
 * self-reposting events keep robots in step. One broadcasts visited and scheduled cities every
 * MTSP_INFORM_DELAY. The other, every MTSP_INFORM_RESET_DELAY, compares what was heard against the
 * previous window and re-plans on any change. Position updates detect arrivals and, once the robot
 * is home, arm a delayed event that claims the cities still unvisited.
 */
package cf.app.stage.mtsp;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.api.devices.Text;
import cf.api.devices.TextApplication;
import cf.sim.stage.devices.SimPositionStage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

class RobotApp extends CyberApp implements PositionApplication, TextApplication {

  /**
   * Registers for position and text callbacks and labels the robot with its index on the text
   * device.
   */
  public RobotApp(CyberNode node, int index, Position position, Text text) {
    super(node);
    my_index = index;
    this.position = position;
    this.text = text;
    //-- register for position updates
    position.addApplication(this);
    //-- register for text updates
    text.addApplication(this);
    text.showText(new String("--- " + my_index + " ---"));
  }

  /**
   * Delays in simulation time units. The first move and first reset wait INIT_WAIT_TIME,
   * broadcasts repeat every MTSP_INFORM_DELAY, reset windows close every MTSP_INFORM_RESET_DELAY,
   * and a robot parked at home waits MTSP_AFTER_WAIT before claiming leftover cities.
   */
  int INIT_WAIT_TIME = 10;
  int MTSP_INFORM_DELAY = 1;
  int MTSP_AFTER_WAIT = 120;
  int MTSP_INFORM_RESET_DELAY = 2;
  int my_index;
  /**
   * Rank of my_index among the ascending friend ids of the last problem built by MTSPSolve; it
   * selects this robot's row in a solution.
   */
  int cur_my_index;
  /**
   * Current move target, set by MoveEventHandler and compared with the position to detect arrival;
   * the arrival test also needs a non-empty schedule.
   */
  double next_x = Double.MAX_VALUE;
  double next_y = Double.MAX_VALUE;
  Position position;
  Text text;
  CityList base_cities;

  /**
   * Cities known visited by any robot, merged from broadcasts; the other lists subtract it before
   * use.
   */
  CityList total_visited_cities = new CityList();
  /**
   * Cities gathered during the current reset window from this robot's and received schedules;
   * cleared when each window closes, with prev_target_cities holding the last window's set for
   * comparison.
   */
  CityList target_cities = new CityList();
  CityList prev_target_cities = new CityList();
  CityList before_solving_cities = new CityList();
  CityList my_scheduled_cities = new CityList();
  CityList my_prev_scheduled_cities = new CityList();
  /**
   * Cities this robot itself reached, in arrival order.
   */
  CityList final_journey = new CityList();
  double total_travel_distance = 0.0;

  /**
   * Robot ids heard from in the current reset window; as a TreeSet of Integer it iterates in
   * ascending id, which fixes the row order of every posted problem.
   */
  TreeSet current_friends = new TreeSet();
  TreeSet prev_friends;




  AfterSearchEvent lastAfterSearchEvent = null;
  /**
   * Initial team size and home coordinates indexed by robot id; MTSPSolve overwrites num_robot
   * with the friend count, while the cur and prev arrays keep their original length.
   */
  int num_robot = 3;
  double[] init_x = {0.0,3.0,6.0};
  double[] init_y = {0.,0.,0.};
  double[] cur_x = new double[num_robot];
  double[] cur_y = new double[num_robot];
  double[] prev_x = new double[num_robot];
  double[] prev_y = new double[num_robot];

  /**
   * first_plan_only suppresses re-solving on change; after_mode marks a finished robot parked at
   * home and blocks arrival detection; done means the schedule emptied and the robot is heading
   * home; seq goes into posted problems and rises when leftovers are claimed.
   */
  boolean first_plan_only = false;
  boolean after_mode = false;
  boolean done = false;
  int seq = 0;

  /**
   * Cities and targets are set before the first problem is posted, and prev_target_cities and
   * prev_friends start equal to the initial state, so the first reset window re-plans only if
   * something differs. Move and reset both wait INIT_WAIT_TIME, while broadcasting starts at once.
   */
  public void initialize() {
    log("initialize");
    // read initial city configuration 
    base_cities = readInitialCity();
    // all cities are targets at the start
    target_cities.addAll(base_cities);
    prev_target_cities.addAll(base_cities);
    this.cur_my_index = this.my_index;
    postEvent(new MoveEvent(this,INIT_WAIT_TIME));
    postEvent(new SendMTSPInformationEvent(this,0.));
    postEvent(new MTSPInfomtaionResetEvent(this,INIT_WAIT_TIME));
    // initial robot setup
    for (int i=0;i<num_robot;i++) {
      current_friends.add(new Integer(i));
    }
    prev_friends = new TreeSet(current_friends);
    postMTSPSetupKnowledge(base_cities,init_x,init_y,current_friends);
    System.arraycopy(init_x,0,prev_x,0,num_robot);
    System.arraycopy(init_y,0,prev_y,0,num_robot);
  }


  // post an MTSP problem for the given cities, robot start positions and friends
  void postMTSPSetupKnowledge(CityList cities, double[] init_x, double[] init_y, TreeSet friends) { 
    // Posts nothing when there are no cities or no robots.
    int num_city = cities.size();
    if (num_city > 0 && num_robot>0) {
      MTSPSetupKnowledge msk = new MTSPSetupKnowledge(this);
      msk.node_name = name();
      msk.cities = cities;
      msk.seq = seq;
      // describe coordinates of robots~x,y
      msk.init_x = new double[num_robot];
      msk.init_y = new double[num_robot];
      msk.final_x = new double[num_robot];
      msk.final_y = new double[num_robot];
      System.arraycopy(init_x,0,msk.init_x,0,num_robot);
      System.arraycopy(init_y,0,msk.init_y,0,num_robot);
      // Final positions come from the field init_x by friend id, not from the parameters, in
      // ascending id order so row r matches the r-th start position; e.g. friends {0,2} give
      // final_x {0.0, 6.0}.
      int row = 0;
      for (Iterator it = friends.iterator(); it.hasNext(); row++) {
        int id = ((Integer)it.next()).intValue();
        msk.final_x[row] = this.init_x[id];
        msk.final_y[row] = this.init_y[id];
      }
      msk.num_robot = friends.size();
      msk.friend_ids = new TreeSet(friends);
      // Snapshot of the cities being solved; arrivals remove visited cities from it.
      before_solving_cities = new CityList(cities);
      postKnowledge(msk);
    }
  }


  public void handleKnowledge(ApplicationKnowledge k) {
    if (k instanceof SolutionForRobotsKnowledge) {
      // Any solution arriving after the initial wait posts a move, even one rejected below.
      if( this.time() > INIT_WAIT_TIME) { 
        this.postEvent(new MoveEvent(this,0));}
      SolutionForRobotsKnowledge sol = (SolutionForRobotsKnowledge)k;
      // check that the solution row at cur_my_index designates this robot
      // row layout: robot index ~ index of last city ~ visiting cities
      if ( sol.num_robot <= cur_my_index) {
        System.out.println(name() + "A");
        return;
      }
      // Rejects a solution whose row at cur_my_index names a different robot.
      if ( sol.best_visit_order[cur_my_index][0] != my_index) {
        System.out.println(name() + "B" + " " + sol.best_visit_order[cur_my_index][0] + " " + cur_my_index + " " + my_index);
        return;
      }
      // set my scheduled cities
      my_scheduled_cities = new CityList();
      // Entries 2 through the index held in entry 1 are city names; e.g. row {1, 4, 7, 3, 5} gives
      // robot 1 the cities 7, 3, 5 in that order.
      for (int i=2;i<=sol.best_visit_order[cur_my_index][1];i++) {
        // get the city with the specified name use it to create
        // a new city list assigned to my schedule. the first elem
        // refers to the robot index
        my_scheduled_cities.add(base_cities.get_with_name(sol.best_visit_order[cur_my_index][i]));
      }
      // An unchanged order returns early, so repeated copies of one solution neither log nor post
      // the second move.
      if (my_prev_scheduled_cities.sameOrder(my_scheduled_cities) ){
        return;
      }
      my_prev_scheduled_cities = new CityList(my_scheduled_cities);
      System.out.println(name()   + " " +
                         "cur_my_index: " +
                         cur_my_index+" " +
                         "fitness: " +
                         sol.fitness + " " +
                         "creator: " +
                         sol.creator() + " " +
                         "createdTime: " +
                         sol.creationTime());
      for (int i=0;i<sol.num_robot;i++) {
        System.out.print(sol.best_visit_order[i][0] + " : ");
        for (int j=2;j<=sol.best_visit_order[i][1];j++) {
          System.out.print(sol.best_visit_order[i][j] + " ");
        }
        System.out.println();
      }
      System.out.println(name()+"\u001b[7m my new schedule: "+my_scheduled_cities+"\u001b[27m");
      if( this.time() > INIT_WAIT_TIME) { 
        this.postEvent(new MoveEvent(this,0));}
    }
    // Stores other robots' positions so MTSPSolve can use them as start points.
    if (k instanceof PositionKnowledge) {
      PositionKnowledge pk = (PositionKnowledge)k;
      cur_x[pk.index] = pk.x;
      cur_y[pk.index] = pk.y;
    }

    // Each broadcast adds its sender to this window's friends and its schedule to the targets, and
    // removes every city any robot reports visited.
    if (k instanceof MTSPInformationKnowledge) {
      MTSPInformationKnowledge vck = (MTSPInformationKnowledge)k;
      // update total visited cities
      total_visited_cities.addAll(vck.visited_cities);
      // update current freinds
      current_friends.add(new Integer(vck.node_index));
      // update target cities
      target_cities.addAll(vck.scheduled_cities);
      target_cities.remove(total_visited_cities);
      // delete visited cites from my schedule;
      // target, friends remove for solving MTSP
      if ( my_scheduled_cities.contains(vck.visited_cities) ) {
        System.out.println(name() + " MERONG1 :" +  my_scheduled_cities);
        my_scheduled_cities.remove(vck.visited_cities);
        System.out.println(name() + " MERONG2 :" +  my_scheduled_cities);
        postEvent(new MoveEvent(this,0.0));
      }
    }
  }


  /**
   * Self-reposting: each handle broadcasts, then schedules the next broadcast MTSP_INFORM_DELAY
   * later, so broadcasting runs for the whole simulation.
   */
  class SendMTSPInformationEvent extends ApplicationEvent {
    RobotApp app;
    SendMTSPInformationEvent (CyberApplication application, double delay) {
      super(application,delay); 
      app = (RobotApp)application;
    }
    public void handle() {
      SendMTSPInformationEventHandler();
      postEvent(new SendMTSPInformationEvent(app, MTSP_INFORM_DELAY));
    }
  }

  void SendMTSPInformationEventHandler() {
    // Carries every city this robot knows as visited plus its current schedule, and expires ten
    // time units after posting.
    MTSPInformationKnowledge vck = new MTSPInformationKnowledge(this,time()+10);
    vck.node_index = my_index;
    vck.visited_cities.addAll(total_visited_cities);
    vck.scheduled_cities.addAll(my_scheduled_cities);
    postKnowledge(vck);
  }



  class MTSPInfomtaionResetEvent extends ApplicationEvent {
    RobotApp app;
    MTSPInfomtaionResetEvent (CyberApplication application, double delay) {
      super(application,delay); 
      app = (RobotApp)application;
    }
    public void handle() {
      MTSPInfomtaionResetEventHandler();
      postEvent(new MTSPInfomtaionResetEvent(app, MTSP_INFORM_RESET_DELAY));
    }
  }



  /**
   * Closes one reset window by adding this robot and its own schedule, then comparing with the
   * previous window. Both sets are cleared at the end, so a robot whose broadcast is not received
   * within a window drops out of the friends; that counts as a change and forces a re-plan.
   */
  void MTSPInfomtaionResetEventHandler() { 
    current_friends.add(new Integer(my_index));
    target_cities.addAll(my_scheduled_cities);
    if ( !prev_target_cities.equals(target_cities) || !prev_friends.equals(current_friends) ) {
      System.out.println();
      System.out.println(name() + " Prev Target Cities: " + prev_target_cities);
      System.out.println(name() + " Prev Friends: " + prev_friends);
      System.out.println(name() + " Target Cities     : " + target_cities);
      System.out.println(name() + " Current Friends: " + current_friends);
      System.out.println();
      //reset
      after_mode = false;
      // With targets left, the robot stops and its next move waits 5 time units, giving a new
      // solution time to arrive; with none, it moves at once, which sends it home once its
      // schedule is empty.
      if (target_cities.size()>0) {
        ((SimPositionStage)position).stop();
        postEvent(new MoveEvent(this,5.0));}
      if (target_cities.size()==0){
        postEvent(new MoveEvent(this,0.0));}
      if ( !first_plan_only )
        MTSPSolve();
    }
    // Snapshot and clear happen on every window, changed or not.
    prev_target_cities = new CityList(target_cities);
    prev_friends = new TreeSet(current_friends);
    target_cities.clear();
    current_friends.clear();
  }


  /**
   * Builds the new problem from the current friends. Start points are their last known positions
   * in ascending id order, and cur_my_index becomes this robot's rank; e.g. friends {0,2} with
   * my_index 2 give cur_my_index 1.
   */
  void MTSPSolve() {
    // Returns without posting if every target has been visited.
    target_cities.remove(total_visited_cities);
    if (target_cities.size() == 0)
      return;
    num_robot = current_friends.size();
    double[] init_x = new double[num_robot];
    double[] init_y = new double[num_robot];
    int index = 0;
    for (Iterator friends_iter= current_friends.iterator(); friends_iter.hasNext();) {
      int robot_index = ((Integer)friends_iter.next()).intValue();
      if (robot_index == my_index) {
          cur_my_index = index;
      }
      init_x[index] = cur_x[robot_index];
      init_y[index] = cur_y[robot_index];
      index++;
    }
    CityList cities = new CityList(target_cities);
    if ( num_robot>0) {
      postMTSPSetupKnowledge(cities,init_x,init_y,current_friends);
    }
  }


  class MoveEvent extends ApplicationEvent {
    RobotApp app;
    MoveEvent (CyberApplication application, double delay) {
      super(application,delay); 
      app = (RobotApp)application;
    }
    public void handle() {
      MoveEventHandler();
    }
  }

  /**
   * Drops visited cities, then heads for the first scheduled city, or home with done set when
   * nothing remains. Heading to a city clears after_mode and cancels any pending AfterSearchEvent,
   * so a parked robot given new work does not later claim leftovers.
   */
  void MoveEventHandler(){
    my_scheduled_cities.remove(total_visited_cities);
    if (my_scheduled_cities.size() ==0) {
        next_x = init_x[my_index];
        next_y = init_y[my_index];
        System.out.println(name()+" My schedule is finished, go back to initial position");
    text.showText(new String(my_index + ": done"));
    done = true;
    }
    else{
      City c = (City)my_scheduled_cities.getFirst();
      next_x = c.x;
      next_y = c.y;
      after_mode = false;
      done = false;
      if (lastAfterSearchEvent!=null){
        lastAfterSearchEvent.cancel();
      }
      text.showText(new String(my_index + ": " + c.name));
    }   
    position.move(next_x,next_y);
  }
  


  // finished local search process
  class AfterSearchEvent extends ApplicationEvent {
    RobotApp app;
    AfterSearchEvent (CyberApplication application, double delay) {
      super(application,delay); 
      app = (RobotApp)application;
    }
    public void handle() {
      AfterSearchEventHandler();
    }
  }

  /**
   * Runs MTSP_AFTER_WAIT after the robot parked. If it is still parked and some base cities are
   * unvisited, it claims all of them under a new seq and broadcasts at once. It posts no move
   * itself; movement comes from a later MoveEvent, such as one posted by a reset window that
   * detects a change.
   */
  void AfterSearchEventHandler(){
    if (total_visited_cities.size() != base_cities.size()
        && after_mode ) {
      CityList cities = new CityList();
      cities.addAll(base_cities);
      cities.remove(total_visited_cities);
      seq++;
      my_scheduled_cities = new CityList(cities);
      // share visited cities and the new schedule
      SendMTSPInformationEventHandler();
      System.out.println();
      System.out.println(name() + " PROBLEM SOLVE FOR REMAIN CITY");
      System.out.println(name() + " remain cities: " + cities);
      System.out.println(name() + " total visited_cities: "+ total_visited_cities + " size: " + total_visited_cities.size());
      System.out.println(name() + " cur target : " + target_cities);
      System.out.println();
    }
  }




  /**
   * Own position updates on every call, but it is broadcast only at even times. At each broadcast,
   * the straight-line distance since the previous one is added to total_travel_distance; e.g.
   * going from (0,0) to (3,4) between two broadcasts adds 5.
   */
  public void handlePositionUpdate() {
    cur_x[my_index] = position.posx();
    cur_y[my_index] = position.posy();
    if (time()%2 == 0) {
      PositionKnowledge pk = new PositionKnowledge(this);
      pk.index = my_index;
      pk.x = cur_x[my_index];
      pk.y = cur_y[my_index];
      postKnowledge(pk);
      total_travel_distance += Math.sqrt(Math.pow(cur_x[my_index]-prev_x[my_index],2) + Math.pow(cur_y[my_index]-prev_y[my_index],2));
      prev_x[my_index] = cur_x[my_index];
      prev_y[my_index] = cur_y[my_index];
    }
    if(my_scheduled_cities.size()!=0) {
      // Arrival means within 1.0 on both axes, a square rather than a circle, of next_x and next_y
      // while not parked; the matched city is removed by its coordinates.
      if (Math.abs(cur_x[my_index] - next_x) < 1.0 &&
          Math.abs(cur_y[my_index] - next_y) < 1.0 && 
          !after_mode) {
        City visited_city = my_scheduled_cities.remove(next_x,next_y);
        if (visited_city != null) {
          postEvent(new MoveEvent(this,0.0));
          total_visited_cities.add(visited_city);
          final_journey.add(visited_city);
          // do not have to consider visited cities any more
          before_solving_cities.remove(total_visited_cities);
          target_cities.remove(total_visited_cities);
          System.out.println();
          System.out.println( name()+ " ----> " +"\u001b[7mArrive at "+ base_cities.get(next_x,next_y).name +"\u001b[27m "+ next_x +", "+ next_y);
          System.out.println(name() + " ----> my visited cities: " + final_journey);
          System.out.println(name() + " ----> my current schedule: " + my_scheduled_cities);
          System.out.println();
        }
      }
    }
    // schedule empty: once back at the initial position, stop and wait before taking the remaining cities
    else {
          if (done && 
              Math.abs(cur_x[my_index] - init_x[my_index]) < 1.0 &&
              Math.abs(cur_y[my_index] - init_y[my_index]) < 1.0 && 
              !after_mode ) { 
            // Cancels any earlier pending event so only one AfterSearchEvent is outstanding;
            // setting after_mode keeps later updates at home from arming another.
            if (lastAfterSearchEvent!=null){
              lastAfterSearchEvent.cancel();
            }
            lastAfterSearchEvent = new AfterSearchEvent(this,MTSP_AFTER_WAIT);
            postEvent(lastAfterSearchEvent);
            ((SimPositionStage)position).stop();
            after_mode = true;
            System.out.println(name()+" TOTAL TRAVEL DISTANCE: "+total_travel_distance);
            System.out.println(name()+" FINAL TRAVEL CITIES: "+final_journey);
            System.out.println(name()+" TOTOL VISITING CITIES: "+total_visited_cities);
          }
        }
  }

  /**
   * Each line of the city file holds a name and x and y values separated by whitespace; e.g. "3
   * 1.5 2.0" becomes City(3, 1.5, 2.0). An I/O failure is logged and yields null, while a line
   * with too few or non-numeric tokens throws out of the method.
   */
  CityList readInitialCity() {
    CityList cities = new CityList();
    try {
      BufferedReader br = new BufferedReader(new FileReader("stage_city10mini.tsp"));
      try {
      while (true) {
        String s = br.readLine();
        if ( s == null ) {
          br.close();
          break;
        }
        StringTokenizer st = new StringTokenizer(s);
        int name = Integer.parseInt(st.nextToken());
        double x = Double.parseDouble(st.nextToken());
        double y = Double.parseDouble(st.nextToken());
        City city = new City(name,x,y);
        cities.add(city);
      }
      } finally {
        br.close();
      }
    } 
    catch (IOException e) {
      System.err.println("RobotApp"+":readInitialCity "+e);
      return null;
    }
    return cities;
  }
}
