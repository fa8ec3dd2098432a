/*
 * Drives a robot's position device: it periodically posts position(time,robot,place) facts, stores
 * incoming move and interest goals and result and deliver facts in akb, and each selection period
 * picks one stored move goal and tries to carry it out. initialize posts the first update and
 * selection events, and each handler posts the next, so both loops keep going. All goal and fact
 * strings end in a period that is dropped before tuProlog parses them. Only solve calls
 * position.move, and only after checking who the goal names, the deadline and the current place.
 */
package lf.app.pn.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.PositionApplication;
import cf.api.devices.PositionMobility;

import java.util.ListIterator;

import lf.api.AppKnowledgeBase;
import lf.api.Fact;
import lf.api.Goal;

class PositionApp extends CyberApp implements PositionApplication{
	
	PositionMobility position;
	// application knowledge base
	public AppKnowledgeBase akb= new AppKnowledgeBase(); 
	
	/**
	 * Delays passed to each rescheduled event, so with 1 and 2 two position facts are posted per
	 * goal selection.
	 */
	double PositionUpdateInterval=1;
	double PositionGoalSelectionInterval=2;
	
	/**
	 * With both true the weighted path is taken and RandomGoalSelection has no effect; random
	 * choice needs DynamicGoalWeighting false.
	 */
	boolean RandomGoalSelection=true;
	boolean DynamicGoalWeighting=true;
	
	public PositionApp(CyberNode node, PositionMobility position){
		super(node);	
		this.position=position;
		
		this.position.addApplication(this);		
	}
		
	public void initialize()
	{
		Fact f=new FactKnowledge(this,"position(0.0,"+(parentname()+","+position.getPlace().name())+").");
		f.setrobot(parentname());
		postKnowledge(f);
		
		// Each handler reposts its own event, so posting both once here starts the update and
		// selection loops.
		postEvent(new PositionUpdateEvent(this, PositionUpdateInterval));
		postEvent(new PositionGoalSelectionEvent(this, PositionGoalSelectionInterval));
	}
	

	public void handleEvent(ApplicationEvent e)
	{
	if(e instanceof PositionUpdateEvent)
		handlePositionUpdateEvent((PositionUpdateEvent) e);
	if(e instanceof PositionGoalSelectionEvent)
		handlePositionGoalSelectionEvent((PositionGoalSelectionEvent) e);
	}

	class PositionUpdateEvent extends ApplicationEvent
	{
		public PositionUpdateEvent(PositionApp app, double delay)
		{
				super(app, delay);
		}
	}
	
	public void handlePositionUpdateEvent(PositionUpdateEvent e)
	{
			Fact f=new FactKnowledge(this,"position("+time()+","+parentname()+","+position.getPlace().name()+").");
			f.setrobot(parentname()); // parentname is robot running node/app
			postKnowledge(f);
			postEvent(new PositionUpdateEvent(this,
					PositionUpdateInterval));
	}

	class PositionGoalSelectionEvent extends ApplicationEvent
	{
		public PositionGoalSelectionEvent(PositionApp app, double delay)
		{
				super(app, delay);
		}
	}
	
	public void handlePositionGoalSelectionEvent(PositionGoalSelectionEvent e)
	{
		String goal;
		
	    printGoals();
	    goal=selectPositionDeviceGoal(RandomGoalSelection,DynamicGoalWeighting);
	     
	    // A null selection skips solving this round; the next selection is still scheduled below.
	    if(goal!=null)
	    {
	    	log(name()+" - solve (by position goal selection) "+goal);
	    	solve(new GoalKnowledge(this,goal));
	    }
		
		postEvent(new PositionGoalSelectionEvent(this,
				PositionGoalSelectionInterval));
		
	}
	
	public void printGoals()
	{
		log(name()+" - current position goals ");
		ListIterator<ApplicationKnowledge> li=akb.listIterator();
		while(li.hasNext()){
			ApplicationKnowledge k=li.next();
			if(k instanceof Goal)
			{
				Goal g=(Goal)k;
				log(g.toString());
			}
		}
	}

	// Callback from CF
	public void handleKnowledge(ApplicationKnowledge k){
		
		log("handling knowledge in position app: "+k.logRepLong()+"");
		
		if (k instanceof Goal)
		{
			Goal g=(Goal)k;

			// Drops the trailing period so tuProlog can parse the term; only move and interest
			// goals, and below only result and deliver facts, are stored, and only when the
			// knowledge base reports them fresh.
			Term t=Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			Struct st=(Struct) t;
			String s=st.getName();
		
			if(s.equals("move") || s.equals("interest"))
			{
				if(akb.fresh(g)) akb.update(g);		
			}
			
		}

		if (k instanceof Fact)
		{
			Fact f=(Fact)k;

			Term t=Term.createTerm(f.term().substring(0,f.term().length()-1));
			Struct st=(Struct) t;
			String s=st.getName();

			if(s.equals("result") || s.equals("deliver"))
			{
				if(akb.fresh(f)) akb.update(f);
			}
			
		}
	
	}
			
	public void solve(Goal g)
	{
		log(name()+" - position device solves " + g.lf());
		
		Term t=Term.createTerm(g.lf().substring(0,g.lf().length()-1));
		Struct st=(Struct) t;
		String s=st.getName();
		
		if(s.equals("move"))
		{
			// Read as move(itime,stime,nd,seq,deadline,who,from,to); the first four are only
			// logged and keep -1 (seq 0) when not all are numeric.
			double itime=-1;
			double stime=-1;
			double nd=-1;
			double seq=0;
			
			double deadline=-1;
			
			Term arg0=st.getArg(0);
			Term arg1=st.getArg(1);
			Term arg2=st.getArg(2);
			Term arg3=st.getArg(3);
			
			if(arg0.isNumber()&&arg1.isNumber()&&arg2.isNumber()&&arg3.isNumber()) 
			{
				itime=((alice.tuprolog.Number) arg0).doubleValue();
				stime=((alice.tuprolog.Number) arg1).doubleValue();
				nd=((alice.tuprolog.Number) arg2).doubleValue();
				seq=((alice.tuprolog.Number) arg3).doubleValue();
			}
			else log(name()+" - error move(arg0/arg1/arg2/arg3) - "+arg0+"/"+arg1+"/"+arg2+"/"+arg3);
			
			
			// A two-argument + is summed (10+5 gives 15), a number is used as is, and a non-struct
			// term such as an unbound variable means no deadline; any other struct, or + over
			// non-numbers, leaves -1, which the deadline check below rejects at non-negative
			// times.
			Term arg4=st.getArg(4);
			if (arg4 instanceof Struct)
			{
				Struct ast=(Struct)arg4;
				if(ast.getName().equals("+") && ast.getArity()==2)
				{
					Term at1=ast.getArg(0);
					Term at2=ast.getArg(1);
					if(at1.isNumber()&&at2.isNumber())
						deadline=((alice.tuprolog.Number) at1).doubleValue()+((alice.tuprolog.Number) at2).doubleValue();
				}
				else log(name()+" - error move(arg4) - "+arg4);
			}
			else if(arg4.isNumber()) deadline=((alice.tuprolog.Number) arg4).doubleValue();
			else deadline=Double.POSITIVE_INFINITY;
			
			
			// who, from and to of the move command
			
			Term arg5=st.getArg(5);
			String who=arg5.toString();
			
			Term arg6=st.getArg(6);
			String from=arg6.toString();
			
			Term arg7=st.getArg(7);
			String to=arg7.toString();
			
			log("Move "+arg0+" "+arg1+" "+arg2+" "+arg3+" "+arg4+" "+arg5+" "+arg6+" "+arg7+"");
			log("     "+itime+" "+stime+" "+nd+" "+seq+" "+deadline+" "+who+" "+from+" "+to+"");

			if(who.equals(parentname()) || arg5 instanceof Var)
			{
				// Move Command parameters
			
				log(name()+" - try to move - "+who+"");
			
				// The first failing check only logs: stationary robot (name begins with
				// robotNode0), deadline earlier than now plus delay, start place not the current
				// one, already at the destination; e.g. at time 20 a deadline of 20.5 is refused
				// and 21 accepted.
				double delay=1.0;
				
				if(parentname().substring(0, 10).equals("robotNode0"))                                                                               
				{
					log(name()+" - cannot move - I am fixed node ");
				}	
				else if(deadline<time()+delay)
				{
					log(name()+" - cannot move - it is too late");
				}
				else if(!(position.getPlace().name().equals(from)))
				{
					log(name()+" - cannot move - I am somewhere else now "+from+" != "+position.getPlace().name()+"");
				}
				else if(position.getPlace().name().equals(to))
				{
					log(name()+" - no need to move - I am already there");
				}
				else 
				{

					log("Cyber Move - "+name()+" move from " + from + " to " + to + " at "+time()+"");
					System.out.println("Cyber Move - "+name()+" move from " + from + " to " + to + " at "+time()+"");
					position.move(to);

				}
			}
		
		}
	}
		

	/* position device knowledge management */
	public void handlePositionUpdate()
	{
			Fact f=new FactKnowledge(this,"position("+time()+","+parentname()+","+position.getPlace().name()+").");
			f.setrobot(position.parentname()); // parentname is robot running node
			postKnowledge(f);
	}
	
	// selects a goal for the position device: the first one, a random one or the one with the highest weight
	public String selectPositionDeviceGoal(Boolean randomized, Boolean dynamic)
	{
		// Candidates are move goals this robot may take (with dynamic, only from its current
		// place) plus move goals whose destination is the current place, whoever they name.
		// Non-random mode returns the first candidate; random mode counts only those naming this
		// robot or nobody.
		int cnt=0;
		int s_cnt=0;
		ListIterator<ApplicationKnowledge> li=akb.listIterator();
		// Starts below any weight, so the first candidate this robot may take always wins; stays
		// null when there is none.
		double max_ns=Double.NEGATIVE_INFINITY;
		double ns=0;
		String max_g=null;
		while(li.hasNext()){
			ApplicationKnowledge k=li.next();
			if(k instanceof Goal)
			{
				Goal g=(Goal)k;
				if(positionDeviceCanSolve(g.lf(),dynamic) || positionDeviceDestinationReached(g.lf()))
				{
					if(!dynamic)
					{
						if(!randomized) return g.lf(); // select first one
						else if(positionDeviceCanSolve(g.lf(),dynamic)) cnt++; // select random one
					}
					else
					{

						// Weight is arg 3 (seq); candidates not naming this robot get negative
						// infinity and never beat the start value, and strict > keeps the earlier
						// goal on ties, so weights 2, 5, 5 pick the first 5.
						Term t=Term.createTerm(g.lf().substring(0,g.lf().length()-1));
						Struct st=(Struct) t;
						
						// check weight
						ns=positionDeviceCanSolve(g.lf(),false) ? ((alice.tuprolog.Number) st.getArg(3)).doubleValue() : Double.NEGATIVE_INFINITY; 
						if(ns>max_ns) 
						{
							max_ns=ns;
							max_g=g.lf();
						}
					}
				}
			}
		}
		
		if(dynamic) return max_g;

		// select randomly
		if(cnt>0)
		{
			// n is uniform over 0..cnt-1 and the second pass returns the goal at that zero-based
			// position among the same set counted above, e.g. cnt=3 and Math.random()=0.7 give
			// n=2, the third.
			int n=(int)((double)cnt*Math.random());	
			cnt=0;
			li=akb.listIterator();
			while(li.hasNext()){
				ApplicationKnowledge k=li.next();
				if(k instanceof Goal)
				{
					Goal g=(Goal)k;
						
					if(positionDeviceCanSolve(g.lf(),dynamic) && !dynamic)
					{
						if(n<=cnt++) {
							return g.lf();
						}
					}
				}
			}
		
		}
		return null;
	}

	// position device specific behaviour 
	// need to check whether currently valid
	boolean positionDeviceCanSolve(String goal, boolean dynamic){
		
		// Only move goals qualify, when arg 5 (who) names this robot or is unbound; dynamic also
		// requires arg 6 (from) to equal the current place name.
		Term t=Term.createTerm(goal.substring(0,goal.length()-1));
		Struct st=(Struct) t;
		String s=st.getName();
	
		if(s.equals("move"))
		{
			Term arg5=st.getArg(5);
			String who=arg5.toString();
			
			if(who.equals(parentname()) || arg5 instanceof Var)
			{
				if(!dynamic) return true;
				else // check current place
				{
					String from=st.getArg(6).toString();
					if(position.getPlace().name().equals(from)) return true;
					else return false;
				}
			}
			
		}
		return false;
	}
	
	
	// check whether destination already reached
	boolean positionDeviceDestinationReached(String goal){
		
		// True only for move goals whose arg 7 (to) equals the current place name.
		Term t=Term.createTerm(goal.substring(0,goal.length()-1));
		Struct st=(Struct) t;
		String s=st.getName();
	
		if(s.equals("move"))
		{
			String to=st.getArg(7).toString();		
			if(position.getPlace().name().equals(to)) return true;
			else return false;
		}
		return false;
	}
	
}
