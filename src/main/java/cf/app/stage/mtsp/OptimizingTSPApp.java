/*
 * Runs an optimizer over a multi-robot TSP as a chain of scheduled application events. A setup
 * knowledge from the parent node starts each problem; when DYNAMIC is false, cities read from a
 * file at construction start it instead. QEA_interEvent builds the problem and optimizer for one
 * step and starts QEA_intraEvents, each running a batch of generations and then reposting itself
 * or scheduling the next step. Improved individuals are posted as knowledge, and better ones
 * received from peers are injected at the next intra event. The events share step, setup_seq,
 * cur_fit_best and cur_sol_best.
 */
package cf.app.stage.mtsp;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberApplication;
import cf.api.CyberNode;

import jalravo.qea.QEA;
import jalravo.qea.QEA_Result;
import jalravo.qea.Q_string;
import jalravo.qea.Solution;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TreeSet;

class OptimizingTSPApp extends CyberApp 
{
	int NUM_OF_INDIVIDUAL = 1;
	int NUM_OF_OBSERVATION = 3;
	int MAX_GENERATION = 100000;
	int QEA_MIGRATION_PERIOD =300;
	/**
	 * The generation and time limits below are passed to each qea_run call, so they set the size
	 * of one intra-event batch.
	 */
	int KNOWLEDGE_UPDATE_PERIOD_GEN =100;
	int KNOWLEDGE_UPDATE_PERIOD_TIME =0;
	boolean DYNAMIC = true;
	boolean NEATO_GRAPH_GEN = false;
	
	QEA q;
	Q_string incommingBestIndividual;
	BigInteger cur_fit_best;
	Solution cur_sol_best;
	MTSPProblem mtsp;
	CityList cities;
	double init_x[];
	double init_y[];
	double final_x[];
	double final_y[];
	
	int num_robot;
	
	/**
	 * Incremented on each accepted setup; events carry the value they were created with, so chains
	 * from an earlier setup can recognise themselves and stop.
	 */
	int setup_seq;
	
	/**
	 * Set by every QEA_interEvent constructor; peer individuals are accepted only for this step.
	 */
	int step = -1;
	double interStartTime = 0.0;
	/**
	 * Step length in simulation time; step n+1 is scheduled at (n+1)*timeToNextStep + init_delay,
	 * e.g. step 2 with 5.0 and 0 delay gives 15.0.
	 */
	double timeToNextStep = 5.0;
	double init_delay = 0.0;
	/**
	 * An inter event whose step is not below this ends the chain, so with 1 only step 0 runs.
	 */
	int tot_step = 1;
	
	int seq;
	
	TreeSet robot_ids;
	
	public OptimizingTSPApp(CyberNode node) {
		super(node);
		incommingBestIndividual = null;
		// Starting at Long.MAX_VALUE lets the first result of any run count as an improvement.
		cur_fit_best = BigInteger.valueOf(Long.MAX_VALUE);
		cur_sol_best = null;
		
		if(!DYNAMIC) cities = readInitialCity();
	}

	public void initialize() {
		log("initialization");
		if(!DYNAMIC)// in the static problem, we simulate the environment in this process.
		{
			// Static mode starts step 0 with setup_seq 0, which equals the field's default.
			QEA_interEvent e =new  QEA_interEvent(this,0,0,0);
			e.setAbsTime((init_delay));
			postEvent(e);
		}
	}
	
	class QEA_interEvent extends ApplicationEvent
	{

		int step;
		CyberApplication app;
		int setup_seq;

		/**
		 * Construction, not handling, moves the application's step, so peers' knowledge is
		 * filtered by the newest scheduled step.
		 */
		QEA_interEvent ( CyberApplication owner, double delay, int step, int setup_seq)
		{
			super(owner,delay);
			this.app = owner;
			this.step = step;
			this.setup_seq = setup_seq;
			((OptimizingTSPApp)owner).step = step;
		}

		public void handle() {
			
			// Each step gets a fresh problem and optimizer, and the local best is reset so the new
			// step's first result is posted.
			if(step < tot_step)
			{

			mtsp = new MTSPProblem( num_robot , 
						init_x, init_y,
						final_x, final_y, 
						cities);
			
				q = new QEA(mtsp.QBIT_STRING_LENGTH,
						NUM_OF_OBSERVATION, NUM_OF_INDIVIDUAL, MAX_GENERATION,
						QEA_MIGRATION_PERIOD,false, mtsp); 
			
				// This local shadows the field and marks the step's start for the intra chain's
				// time budget.
				double interStartTime = app.time();
				postEvent (new QEA_intraEvent(app,0.1,mtsp, q,step, interStartTime, setup_seq));
				
				cur_fit_best = BigInteger.valueOf(Long.MAX_VALUE);
				cur_sol_best = null;
			}
			else
			{
				if(!DYNAMIC)
				print_final_data();
				
			}
		}
		
	}
	
	class QEA_intraEvent extends ApplicationEvent{
		
		MTSPProblem mtsp;
		QEA q;
		CyberApplication app;
		int step;
		double interStartTime;
		int setup_seq;

		QEA_intraEvent(CyberApplication owner, double delay, MTSPProblem mtsp, QEA q, int step, double interStartTime, int setup_seq)
		{
			super(owner,delay);
			this.mtsp = mtsp;
			this.q = q;
			this.app = owner;
			this.step = step;
			this.interStartTime = interStartTime;
			this.setup_seq = setup_seq;
		}

		public void handle() {
			// In dynamic mode a newer setup has arrived, so this chain ends here.
			if(setup_seq != ((OptimizingTSPApp)this.app).setup_seq && DYNAMIC )
			{
				System.out.println("qea's doing with old problem.. quit");
				return ;
			}
			// interleaving migration....
			if(incommingBestIndividual != null)
			{
				 // An individual of a different length is dropped, since it cannot fit this
				 // problem.
				 if(incommingBestIndividual.len() == q.length())
					 q.randomIndividualReplace(incommingBestIndividual);
				incommingBestIndividual = null;
			}
			QEA_Result r = q.qea_run(KNOWLEDGE_UPDATE_PERIOD_TIME,KNOWLEDGE_UPDATE_PERIOD_GEN);
			
			// Lower values are better; only improvements are posted and kept.
			if(r.val().compareTo(cur_fit_best)<0)
			{
				BestIndividualKnowledge bik = new BestIndividualKnowledge(this.app);
				bik.best_individual = r.q_string();
				bik.best = r.solution();
				bik.node_name = this.app.name();
				bik.fitness_best = r.val();
				bik.step = step;
				postKnowledge(bik);
				
				cur_fit_best = r.val();
				cur_sol_best = r.solution();
			}
			
			double timeToTake = this.app.time() - interStartTime;
			
			// The step's time budget is spent: move on, at the step boundary if it is still ahead,
			// otherwise immediately.
			if( timeToTake > timeToNextStep ) 
			{
				QEA_interEvent e = new QEA_interEvent(this.app,0,this.step+1, setup_seq);
					
				double next_time = (this.step+1)*timeToNextStep + init_delay;
				if( next_time > this.app.time())
				{
					e.setAbsTime(next_time);
	
				}
				
				postEvent(e);
				// Robot plans are published only for the current setup and only once a solution
				// exists.
				if(DYNAMIC && setup_seq == ((OptimizingTSPApp)this.app).setup_seq && cur_sol_best != null){
					genSolutionKnowledgeForRobot(mtsp, cur_fit_best, cur_sol_best);
				}
			}
			else if (r.end_type() == 1 || r.end_type() == 2)
			{
				double distance = mtsp.getTotoalDistance(r.solution());
				data_list.add(new final_data(timeToTake,distance,step));
				if(NEATO_GRAPH_GEN)
					mtsp.makeNeatoGraph(r.solution(),"mtsp_sol_"+this.app.name()+"_s"+step+"_t"+(int)(timeToTake)+"_tt"+(int)(this.app.time())+"_g"+r.cur_generation()+"_f"+r.val()+"_d"+(int)distance);
				
				QEA_interEvent e = new QEA_interEvent(this.app,0,this.step+1, setup_seq);
				double next_time = (this.step+1)*timeToNextStep + init_delay;
				if( next_time > this.app.time())
				{					
					e.setAbsTime(next_time);
				}
				
				postEvent(e);
				
				if(DYNAMIC && setup_seq == ((OptimizingTSPApp)this.app).setup_seq && cur_sol_best != null){
					genSolutionKnowledgeForRobot(mtsp, cur_fit_best, cur_sol_best);
				}

				// Reset after publishing so the next step's first result is posted.
				cur_fit_best = BigInteger.valueOf(Long.MAX_VALUE);
				cur_sol_best = null;
			}
			else 
			{
				// Neither budget nor end reached: continue the same step 0.1 time units later.
				postEvent(new QEA_intraEvent(this.app,0.1,mtsp,q,step,interStartTime, setup_seq));
			}
		}
	}
	
	/**
	 * Takes one visit order per robot and writes the robot ids into column 0, row i getting the
	 * i-th id in ascending TreeSet order, so there must be at least as many rows as ids.
	 */
	void genSolutionKnowledgeForRobot(MTSPProblem mtsp, BigInteger fitness, Solution s){
		SolutionForRobotsKnowledge sol = new SolutionForRobotsKnowledge(this, time()+10);
		sol.best_visit_order = mtsp.getOrderForEachRobot(s);
		Iterator iter = robot_ids.iterator();
		int i=0;
		while(iter.hasNext()){
			int id = (Integer)(iter.next());
			sol.best_visit_order[i][0] = id;
			i++;
		}
		
		sol.num_city = mtsp.num_city;
		sol.num_robot = mtsp.num_robot;
		sol.fitness = fitness.doubleValue();
		sol.seq = seq;
		
		// Sends the current setup's cities with the plan.
		sol.target_cities.addAll(cities);
		postKnowledge(sol);

	}
	public void handleKnowledge(ApplicationKnowledge knew) {
		
	    if (knew instanceof BestIndividualKnowledge ) 
		{
			BestIndividualKnowledge bik = (BestIndividualKnowledge) knew; 
			
			// Ignores our own knowledge, other steps and fitness no better than the local best. The
			// peer's fitness replaces the local best, so later local results are posted only if they
			// beat it.
			if(!bik.node_name.equals(this.name()))
			if(step==bik.step && bik.fitness_best.compareTo(cur_fit_best)<0){
				incommingBestIndividual = bik.best_individual;
				cur_fit_best = bik.fitness_best;
			}
		}
	    else if (knew instanceof MTSPSetupKnowledge ) {
	    	
			MTSPSetupKnowledge mk = (MTSPSetupKnowledge) knew; 
			// Setups from any node other than the parent are ignored.
			if(mk.node_name.equals(this.parentname()))
			{
				System.out.println(this.parentname()+": MTSPSetupKnowledge comes");
				
				// An empty city list or zero robots keeps the previous setup and its running
				// chain.
				if(mk.cities.size() > 0 && mk.num_robot >0)
				{
					init_x = mk.init_x;
					 init_y = mk.init_y;
					 final_x = mk.final_x;
					 final_y = mk.final_y;
					 
					 cities = mk.cities;

					 num_robot = mk.num_robot;
					 
					 robot_ids = mk.friend_ids;
					 
					 // Bumping setup_seq makes intra events of the previous setup quit on their
					 // next handle.
					 setup_seq++;
					 seq = mk.seq;

					QEA_interEvent e =new  QEA_interEvent(this,0.5,0, setup_seq);
					System.out.println(this.parentname()+": start new qea");
					postEvent(e);
				}		
				else
				{
					System.out.println("no city or no robot to solve");
				}
			}
	    }

	}

	class final_data
	{
		double time_to_conv;
		double total_distance;
		int step;
		final_data(double time_to_conv, double total_distance, int step)
		{
			this.time_to_conv = time_to_conv;
			this.total_distance = total_distance;
			this.step = step;
		}
	}
	/**
	 * One entry per step that finished early; summarised by print_final_data.
	 */
	LinkedList<final_data> data_list = new LinkedList<final_data>();
	
	/**
	 * Prints mean, population standard deviation (divided by n), max and min; e.g. times 2 and 4
	 * give mean 3, std 1. With no entries the means are NaN and the minima stay 1e9.
	 */
	void print_final_data()
	{
		double time_to_conv_sum = 0.0;
		double total_distance_sum = 0.0;
		
		double time_to_conv_avg = 0.0;
		double time_to_conv_std = 0.0;
		double total_distance_avg = 0.0;
		double total_distance_std = 0.0;

		double t_sum_sq = 0.0;
		double d_sum_sq = 0.0;
		
		double t_max = 0.0;
		double t_min = 1e9;
		double d_max = 0.0;
		double d_min = 1e9;
		
		for(final_data d : data_list)
		{
			time_to_conv_sum += d.time_to_conv;
			total_distance_sum += d.total_distance;
			if(d.time_to_conv > t_max)
				t_max = d.time_to_conv;
			if(d.total_distance > d_max)
				d_max = d.total_distance;
			if(d.time_to_conv < t_min)
				t_min = d.time_to_conv;
			if(d.total_distance < d_min)
				d_min = d.total_distance;
		}
		
		time_to_conv_avg = time_to_conv_sum / data_list.size();

		total_distance_avg = total_distance_sum / data_list.size();		

		for(final_data d : data_list)
		{
			t_sum_sq += (d.time_to_conv-time_to_conv_avg) * 
							(d.time_to_conv-time_to_conv_avg);
			
			d_sum_sq += (d.total_distance-total_distance_avg) * 
							(d.total_distance - total_distance_avg);
			
		}

		time_to_conv_std = Math.sqrt(t_sum_sq/data_list.size());
		total_distance_std = Math.sqrt(d_sum_sq/data_list.size());

		System.out.println("# result of "+this.name() + " time: " + this.time());
		System.out.println(name()+" "+"# of individual : "+NUM_OF_INDIVIDUAL);
		System.out.println(name()+" "+"# of step : "+data_list.size());
		System.out.println(name()+" "+"conv.time avg. : "+time_to_conv_avg);
		System.out.println(name()+" "+"conv.time std. : "+time_to_conv_std);
		System.out.println(name()+" "+"conv.time max. : "+t_max);
		System.out.println(name()+" "+"conv.time min. : "+t_min);
		
		System.out.println(name()+" "+"distance avg. : "+total_distance_avg);
		System.out.println(name()+" "+"distance std. : "+total_distance_std);
		System.out.println(name()+" "+"distance max. : "+d_max);
		System.out.println(name()+" "+"distance min. : "+d_min);
		
	}
	
	/**
	 * Each line holds a whitespace-separated integer id and x, y coordinates; an I/O error returns
	 * null.
	 */
	CityList readInitialCity(){
		CityList cities = new CityList();

		try {

			BufferedReader br = new BufferedReader(
												new FileReader("a280.random.tsp")); 
			try {
			do {
				String s = br.readLine();
				if (s == null){
					break;
				}
				StringTokenizer st = new StringTokenizer(s);
				int name   = Integer.parseInt(st.nextToken());
				double x = Double.parseDouble(st.nextToken());
				double y = Double.parseDouble(st.nextToken());
				City city = new City(name,x,y);
				cities.add(city);
			} while (true);
			} finally {
				br.close();
			}
		} catch (IOException e) {
			System.err.println("OptimizingMTSPApp:<init> : "+e);
			return null;
		}
		
		return cities;

	}

}
