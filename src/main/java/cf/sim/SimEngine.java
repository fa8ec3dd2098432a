/*
 * Runs a simulation model for many independent rounds and reports how often the model's invariant
 * and termination properties hold, either as plain frequencies or through statistical procedures
 * that pick the number of rounds from error and confidence bounds. Each round follows the same
 * order: beginRound opens per-round logs, initialize resets the shared static clock and event
 * queue, createSimWorld builds a fresh world, one of two run loops executes it, the properties are
 * checked, and endRound closes the log and advances the round counter. The discrete-event loop
 * pulls events from the shared queue, while the MASON path steps a schedule instead. Static
 * helpers also launch shell commands for world generation and log renaming.
 */
package cf.sim;

import cf.common.Engine;
import cf.common.Event;
import cf.common.Model;
import cf.common.Node;
import cf.common.Param;
import cf.common.World;
import cf.real.RealEngine;
import cf.sim.mason.SimWorldMason;
import cf.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.PriorityQueue;

import org.apache.commons.math.distribution.BinomialDistribution;
import org.apache.commons.math.distribution.BinomialDistributionImpl;
import org.apache.commons.math.distribution.ChiSquaredDistribution;
import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.apache.commons.math.distribution.NormalDistribution;
import org.apache.commons.math.distribution.NormalDistributionImpl;
import org.apache.commons.math.stat.StatUtils;

import sim.engine.Schedule;
import sim.engine.SimState;

/**
 * Subclasses supply the concrete world through createSimWorld and override invariantProperty and
 * terminationProperty to define what each round measures.
 */
public abstract class SimEngine extends Engine {
	public abstract SimWorld createSimWorld();

	/**
	 * Static reset called at the start of each round loop here; it replaces the event queue, so
	 * events left from a previous round are dropped, and it forces real-time settings off before
	 * the run.
	 */
	public static void initialize()  {
		Engine.initialize();
		/*Simulation Specific*/
		Engine.time = 0.0;
		Engine.q = new PriorityQueue<Event> ();
		
		// Exits the process when EnableStage is set, so setStage must not be called before
		// initialize.
		if (Param.EnableStage) {
			Log.stderr.println("EnableStage Should Be off");
			System.exit(1);
		}

		// RealTime is always cleared here, so the following block always turns off the real
		// network and the cyber thread.
		Param.RealTime = false;
	
		if (!Param.RealTime) {
			Param.UseRealNetwork = false;
			Param.CyberThread = false;
		}
		// A shared knowledge base disables the simulated network.
		if (Param.SharedKnowledgeBase) {
			Param.UseSimNetwork = false;
		}
		if (Param.CyberThread) {
			Param.UseSimNetwork = false;
		}
		// With UseComputerTime, MaxTime becomes an offset from the current wall clock in seconds
		// since the epoch; e.g. MaxTime 60 at epoch second 1000 becomes 1060.
		if (Param.UseComputerTime) {
			Param.MaxTime=Param.MaxTime + (System.currentTimeMillis()/1000.0);
		}
		
	}
	
	/**
	 * Default accepts every world; run(World, boolean) checks it before each event and stops the
	 * round at the first false result, and the round loops count the rounds that end with it true.
	 */
	public boolean invariantProperty(SimWorld world)
	{
		return true;
	}

	/**
	 * Default accepts every world; it is evaluated once per round after the run to count
	 * termination successes.
	 */
	public boolean terminationProperty(SimWorld world)
	{
		return true;
	}

	private static long tdiff = 0;

	/**
	 * Discrete-event loop: pops the head of the priority queue, sets the shared clock to its time
	 * and fires it, ending when the invariant fails, the queue is empty or the popped event lies
	 * past Param.MaxTime.
	 */
	@Override
	public void run(World world, boolean display)
	{
		int count=0;
		Engine.TimeThread tt = null;
		// The time display thread runs only when display is true and is stopped in the finally
		// block even if an event throws.
		if (display) {
			tt = new TimeThread(world);
			tt.start();
		}
		try {
			while (true) {
				boolean ip = invariantProperty((SimWorld) world);
				if (!ip) {
					log.println(1, "events processed: " + count + " - invariant violation");
					return;
				}

				Event e = null;
				// With CyberThread on, the poll holds the queue's lock, so it is serialised with
				// other code that locks q while adding events.
				if (Param.CyberThread) {
					synchronized (q) {
						e = q.poll();
					}
				}
				else {
					e = q.poll();
				}

				if (e == null) {
					log.println(1, "events processed: " + count + " - no further events");
					return;
				}
				// An event past MaxTime has already been removed from the queue when the loop
				// returns, so it is never fired.
				if (e.time() > Param.MaxTime) {
					log.println(1, "events processed: " + count + " - maximum time reached");
					return;
				}
				// The clock is set before trigger so the event and anything it schedules see its
				// time; a cancelled event still advances the clock and the count.
				time = e.time();
				log.println(1, "--- SimEngine Time " + Log.tf.format(time()) + " ---");
				if (!e.cancelled())
					e.trigger();
				count++;
			}
		}
		finally {
			if (tt != null) {
				tt.terminate();
				tt.interrupt();
			}

		}
	}

	/**
	 * Sets up one round and hands control to the world's controller; it returns without calling
	 * endRound, which quit performs later.
	 */
	public void runWithGUI() throws IOException {
		Log.stdout.println("running in simulation mode (mason with GUI) ...");
		beginRound();
		initialize();
		simworld = (SimWorldMason) createSimWorld();
		simworld.initialize();
		simworld.createController();
	}
	/**
	 * Closes the current round through endRound and prints the final world; an IOException from
	 * endRound is printed and the report is still written.
	 */
	public static  void quit(){
		try {
			endRound();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Engine.rep.println("Final World State");
		Node.printAll(simworld);
		Log.stdout.println("Done");
		Log.stdout.println("");

	}

	/**
	 * MASON batch mode: runs Param.Rounds rounds through the schedule loop and, with more than one
	 * round, reports the fraction of rounds in which each property held; e.g. 7 successes in 10
	 * rounds prints p = 0.7.
	 */
	public void runWithoutGUI() throws IOException {
		int ipsatcount=0, tpsatcount=0;

		long simStartTime = System.currentTimeMillis();
		Log.stdout.println("running in simulation mode (mason w/o GUI) ...");
		for (int i = 0; i < Param.Rounds; i++) {
			beginRound();
			initialize();

			simworld = (SimWorldMason) createSimWorld();
			simworld.initialize();
			runWithoutGUI(simworld, true);

			Engine.rep.println("Final World State");
			boolean ip, tp;
			Node.printAll(simworld);
			ip = invariantProperty(simworld);
			Engine.rep.println("");
			Engine.rep.println("Invariant Property satisfied: " + ip);
			Log.stdout.println("Invariant Property satisfied: " + ip);
			if (ip) ipsatcount++;
			tp = terminationProperty(simworld);
			Engine.rep.println("");
			Engine.rep.println("Termination Property satisfied: " + tp);
			Log.stdout.println("Termination Property satisfied: " + tp);
			if (tp) tpsatcount++;

			endRound();
		}
		long simEndTime = System.currentTimeMillis();
		Log.stdout.println("Total Computation Time: " + Log.tf.format((simEndTime - simStartTime) / 1000.0));
		if (Param.Rounds > 1) {
			Log.stdout.println("Invariant Property satisfied in " + ipsatcount + " out of " + Param.Rounds + " executions - p = " + ((double) ipsatcount / Param.Rounds));
			Log.stdout.println("Termination Property satisfied in " + tpsatcount + " out of " + Param.Rounds + " executions - p = " + ((double) tpsatcount / Param.Rounds));
		}
		Log.stdout.println("Done");
		Log.stdout.println("");
	}

	/**
	 * Steps the schedule held by the simworld field until its time passes MaxTime or step returns
	 * false, counting each successful step; the world argument only feeds the time display thread.
	 */
	public void runWithoutGUI(SimWorldMason world, boolean display) {
		int count=0;
		TimeThread tt = null;
		if (display) {
			tt = new TimeThread(world);
			tt.start();
		}
		try {
			simworld.simstate.nameThread();
			Log.stdout.println("Simulation Seed: "+simworld.simstate.seed());
			Schedule schedule = simworld.simstate.schedule;

			while (true) {
				// The time check comes before each step, so the step that pushes time past MaxTime
				// still runs and is counted.
				if (schedule.time() > Param.MaxTime) {
					Log.stdout.println("Events processed: "+count+" - maximum simulation time reached");
					break;
				}

				boolean stopped = !schedule.step(simworld.simstate);
				if (stopped) {
					Log.stdout.println("Events processed: "+count+" - no further events");
					break;
				}
				count++;

			}
			// finish runs only when the loop exits normally; the finally block still stops the
			// display thread on an exception.
			simworld.simstate.finish();
		}
		finally {
			if (tt != null) tt.terminate();
		}
	}

////////////////////////////////////////////////////////////////   GenericApprox_run
	public void generic_approx_run(double epsilon, double delta) throws IOException {
		// Fixed-sample estimate: the round count n = ceil(ln(2/delta) / (2*epsilon^2)) is the
		// Hoeffding bound for additive error epsilon with probability at least 1 - delta. Example
		// epsilon 0.1, delta 0.05: ln 40 ≈ 3.689, divided by 0.02 gives 184.4, so 185 rounds.
		int ipsatcount=0, tpsatcount=0;

		long StartTime = System.currentTimeMillis();
		Log.stdout.println("running in simulation mode (generic approximation algorithm) ...");

		int Rounds = ((int) Math.ceil((Math.log((double)(2/delta)))/(2*epsilon*epsilon)));
		Log.stdout.println ("epsilon: "+epsilon+", delta: "+delta+" => rounds: "+Rounds);	

		for (int i = 1; i <= Rounds; i++) {

			beginRound();
			initialize();

			start_time = System.currentTimeMillis();
			SimWorld world = createSimWorld();
			world.initialize();
			run(world, true);
			// world.close() runs before the property checks, so those checks read the world in its
			// closed state.
			world.close();

			boolean ip = invariantProperty(world);

			Engine.rep.println("");
			Engine.rep.println("invariant property satisfied: " + ip);
			if (ip) ipsatcount++;

			boolean tp = terminationProperty(world);
			Engine.rep.println("");
			Engine.rep.println("termination property satisfied: " + tp);
			if (tp) tpsatcount++;
			endRound();
		}
		long EndTime = System.currentTimeMillis();
		Log.stdout.println ("total computation time: "+Log.tf.format((EndTime-StartTime) / 1000.0));

		Log.stdout.println("invariant property satisfied in " + ipsatcount + " out of " + Rounds + " executions - p = " + ((double) ipsatcount / Rounds));
		Log.stdout.println("termination property satisfied in " + tpsatcount + " out of " + Rounds + " executions - p = " + ((double) tpsatcount / Rounds));
		Log.stdout.println("done");
		Log.stdout.println("");			
	}
	
////////////////////////////////////////////////////////////////   StoppingRule_algo

	public double stopping_rule_algo(double epsilon, double delta, int z) throws IOException {		

			// Stopping-rule estimate: rounds continue until the number of satisfying rounds
			// reaches Gamma, and the result is satcount / Rounds, so rarer success means more
			// rounds. For epsilon 0.5 and delta 0.05/3 ≈ 0.0167: ln 120 ≈ 4.787, /0.25 = 19.15,
			// *2.88 = 55.15, *1.5 = 82.7, +1 gives Gamma ≈ 83.7, so the loop stops at the 84th
			// success. z == 0 selects the invariant property, any other value the termination
			// property.
			int satcount=0;
			int Rounds=0;
			boolean p;
					
			double Gamma = 1 + ((1 + epsilon) * 4 * 0.72 * (Math.log((double)(2/delta)) / (epsilon*epsilon))); 
			
			while (satcount < Gamma){
					
				Rounds++;	
				beginRound();
				initialize();

				start_time = System.currentTimeMillis();
				SimWorld world = createSimWorld();
				world.initialize();
				run(world, true);
				world.close();

				if (z==0) p=invariantProperty(world); else p=terminationProperty(world);
				
				if (p)	satcount++;

				endRound();
				
			}

			Log.stdout.println("stopping rule algorithm - rounds: "+Rounds+", gamma: "+Gamma);			

		return (double)satcount/Rounds;
				
	}
	
////////////////////////////////////////////////////////////////   OptimalApprox_run

	public void optimal_approx_run(double epsilon, double delta, double c, int z) throws IOException {
		// Three-phase estimate with relative error epsilon: a coarse stopping-rule estimate mu, a
		// pilot phase that measures the spread rho of outcomes, and a final phase whose length
		// grows with rho / mu^2; c scales both run counts and z picks the property as in
		// stopping_rule_algo.
		int satcount=0, sat=0,psat=0;
		double sum=0; 		

			long StartTime = System.currentTimeMillis();
			Log.stdout.println("running in simulation mode (optimal approximation algorithm) ...");
	
			Log.stdout.println ("epsilon: "+epsilon+", delta: "+delta);
			
			/*** FIRST STEP (Stopping Rule algroithm) ***/
			Log.stdout.println("*** 1st step - stopping rule (0.5, "+(delta/3)+")");
			// The first phase spends delta/3 of the failure budget at a fixed relative error of
			// 0.5; mu is positive whenever the stopping rule returns, since it returns only after
			// at least two successes.
			double mu = stopping_rule_algo(0.5, delta/3, z);
			Log.stdout.println("mu: "+mu);

			// Example epsilon 0.1, delta 0.05, c 1, mu 0.5: gamma ≈ 1062.4 and the pilot runs
			// ceil(1062.4*0.1/0.5) = 213 rounds.
			double gamma = 2.88*(Math.log((double)(2/delta)) / (epsilon*epsilon));
			int Rounds = (int) Math.ceil ((c*gamma*epsilon)/mu);

			/*** SECOND STEP (compute rho) ***/
			Log.stdout.println("*** 2nd step - rounds: "+Rounds);

			for (int i = 1; i <= Rounds; i++) {

				beginRound();
				initialize();

				start_time = System.currentTimeMillis();
				SimWorld world = createSimWorld();
				world.initialize();
				run(world, true);
				world.close();

				boolean p;				
				if (z==0) p=invariantProperty(world); else p=terminationProperty(world);
	
				if (p)	sat = 1; else sat = 0;
				// Each pair of consecutive rounds adds 0.5 when their outcomes differ and 0 when
				// they match, so sum/Rounds estimates the variance of the 0/1 outcome from
				// successive differences; the first round only seeds psat.
				if (i>1) sum = sum + (((double)(sat-psat)*(sat-psat))/2.0);
				psat = sat;

				endRound();
			}

			// rho is floored at epsilon*mu, so a pilot with no changes still gives a positive
			// final run count.
			double rho = Math.max ((sum/Rounds), (epsilon*mu));

			Log.stdout.println ("rho: "+rho+" = max(std_dev/n,epsilon*mu) = max("+sum+"/"+Rounds+", "+epsilon+"*"+mu+")");

			// With rho 0.05 and the numbers above, the final phase runs ceil(1062.4*0.05/0.25) =
			// 213 rounds; the printed p is the success fraction of this phase alone.
			Rounds = (int) Math.ceil ((c*gamma*rho)/(mu*mu));

			/*** THIRD STEP (statistical algorithm) ***/
			Log.stdout.println("*** 3rd step - rounds: "+Rounds);

			for (int i = 1; i <= Rounds; i++) {

				beginRound();
				initialize();

				start_time = System.currentTimeMillis();
				SimWorld world = createSimWorld();
				world.initialize();
				run(world, true);
				world.close();

				boolean p;				
				if (z==0) p=invariantProperty(world); else p=terminationProperty(world);
				if (p) satcount++;		

				endRound();

			}
			long EndTime = System.currentTimeMillis();
			Log.stdout.println ("total computation time: "+Log.tf.format((EndTime-StartTime) / 1000.0));

			if (z==0) Log.stdout.println("invariant property satisfied in " + satcount + " out of " + Rounds + " executions - p = " + ((double) satcount / Rounds));
			else
			Log.stdout.println("termination property satisfied in " + satcount + " out of " + Rounds + " executions - p = " + ((double) satcount / Rounds));
			Log.stdout.println("done");
			Log.stdout.println("");	
		
	}
	
////////////////////////////////////////////////////////////////   BlackBox_Approx_run

	public void blackbox_approx_run(double th, int Rounds) throws IOException {
		// Runs a fixed number of rounds and tests each property's success fraction against
		// threshold th with a binomial of Rounds trials and success probability th. Any exception,
		// including one from the distribution, ends the method after printing only "exception".
		try {
			int ipsatcount=0, tpsatcount=0;

			long StartTime = System.currentTimeMillis();
			Log.stdout.println("running in simulation mode (blackbox hypothesis testing) ...");
	
			Log.stdout.println ("rounds: "+Rounds+", threshold: "+th);
			
			for (int i = 1; i <= Rounds; i++) {
	
				beginRound();
				initialize();

				start_time = System.currentTimeMillis();
				SimWorld world = createSimWorld();
				world.initialize();
				run(world, true);
				world.close();

				boolean ip = invariantProperty(world);

				Engine.rep.println("");
				Engine.rep.println("invariant property satisfied: " + ip);
				if (ip) ipsatcount++;

				boolean tp = terminationProperty(world);
				Engine.rep.println("");
				Engine.rep.println("termination property satisfied: " + tp);
				if (tp) tpsatcount++;
				endRound();
			}
			
			double p;
			
			long EndTime = System.currentTimeMillis();
			Log.stdout.println ("total computation time: "+Log.tf.format((EndTime-StartTime) / 1000.0));
	
			Log.stdout.println("invariant property satisfied in " + ipsatcount + " out of " + Rounds + " executions - p = " + ((double) ipsatcount / Rounds));
			
			BinomialDistribution binomial = new BinomialDistributionImpl(Rounds, th);
			// cumulativeProbability(k) is P(X <= k). Above th the reported p-value is 1 - P(X <=
			// k), below th it is P(X <= k), and exactly th is undecidable. E.g. 35 successes in
			// 100 rounds with th 0.3 gives ratio 0.35 and reports 1 - P(X <= 35).
			p = binomial.cumulativeProbability(ipsatcount); 
			if (((double)ipsatcount/Rounds)>th){
					Log.stdout.println(" property (p < " + th + ") violates, p-value: "+(1-p));
			}
			else
				if (((double)ipsatcount/Rounds)<th) 
					Log.stdout.println(" property (p < " + th + ") holds, p-value: "+p);
				else
					Log.stdout.println(" property undecidable ");			
			
			Log.stdout.println("termination property satisfied in " + tpsatcount + " out of " + Rounds + " executions - p = " + ((double) tpsatcount / Rounds));

			// The same distribution serves the termination count because it depends only on Rounds
			// and th.
			p = binomial.cumulativeProbability(tpsatcount); 
			if (((double)tpsatcount/Rounds)>th){
					Log.stdout.println(" property (p < " + th + ") violates, p-value: "+(1-p));
			}
			else
				if (((double)tpsatcount/Rounds)<th) 
					Log.stdout.println(" property (p < " + th + ") holds, p-value: "+p);
			else
					Log.stdout.println(" property undecidable ");	
			
			Log.stdout.println("done");
			Log.stdout.println("");			
			
			
		} catch (Exception e) { Log.stdout.println("exception"); }
	}


////////////////////////////////////////////////////////////////   seq_test_approx_run

	public void seqtest_approx_run(double alpha, double beta, double theta, double delta, int z) throws IOException {
		// Sequential probability ratio test: after each round it compares the likelihood of the
		// outcomes under p1 = theta - delta against p0 = theta + delta and stops once the ratio
		// leaves the band (B, A); alpha and beta bound the two error rates and z picks the
		// property.
		int satcount=0, Rounds=0;
		double A, B, condition, p0, p1;
		boolean p;
		
		int h=0;
		
		p0 = theta + delta;
		p1 = theta - delta; 

		// Example alpha = beta = 0.05: A = 0.95/0.05 = 19 and B = 0.05/0.95 ≈ 0.0526.
		A = (1-beta) / alpha;
		B = beta / (1-alpha);
	
		long StartTime = System.currentTimeMillis();
		Log.stdout.println("running in simulation mode (sequential hypothesis testing) ...");

		Log.stdout.println ("alpha: "+alpha+", beta: "+beta+", theta: "+theta+", delta: "+delta);

		while (true) {
				
			Rounds++;	
			
			beginRound();
			initialize();
			
			start_time = System.currentTimeMillis();
			SimWorld world = createSimWorld();
			world.initialize();
			run(world, true);
			world.close();

			if (z==0) p = invariantProperty(world); else p = terminationProperty(world);
			
			if (p) satcount++;

	//-- computing condition = Ln * Ld

			condition = Math.pow(p1,satcount)*Math.pow((1-p1), (Rounds-satcount))/
					(Math.pow(p0,satcount)*Math.pow((1-p0), (Rounds-satcount))); 
			
			// With theta 0.5 and delta 0.1 (p0 0.6, p1 0.4), each success multiplies the ratio by
			// 2/3 and each failure by 1.5, so with the A and B above the test accepts H0 (h = 0)
			// once successes outnumber failures by 8 and H1 (h = 1) once failures outnumber
			// successes by 8.
			if ((condition <= B)){ h=0; break;}
			else if ((condition >= A)) {h=1; break;}


			endRound();
				
		}
				
	//--------- end while loop
			
			long EndTime = System.currentTimeMillis();
			
			Log.stdout.println ("total computation time: "+Log.tf.format((EndTime-StartTime) / 1000.0));

			if (z==0) Log.stdout.println("invariant property satisfied in "+satcount+" out of "+Rounds+" executions - p = "+(double)satcount/Rounds);
			else 
				Log.stdout.println("termination property satisfied in "+satcount+" out of "+Rounds+" executions - p = "+(double)satcount/Rounds);	
			
			if (h==0) Log.stdout.println(" accept H0: (theta+delta) < p"); else Log.stdout.println(" accept H1: p < (theta-delta)");	

			Log.stdout.println("done");
			Log.stdout.println("");	

	}

////////////////////////////////////////////////////////////////   JB test
	
	public boolean jb_test(double [] observed, int n, double p) throws IOException{
		// Jarque-Bera normality test on the first n values of observed: JB = n*(S^2/6 +
		// (K-3)^2/24), with skewness S and kurtosis K built from central moments divided by n and
		// the bias-corrected variance from StatUtils. It returns true when the chi-squared p-value
		// is at least p, and false when it is smaller or any exception occurs.
		double temp, mean, var, stddev, skew, kurto, jb, pval;

		try{
			mean=StatUtils.mean(observed, 0 , n);
			var=StatUtils.variance(observed,0 ,n);
			stddev=Math.sqrt(var);

			temp=0;
            for(int i=0;i<n;i++)
                    temp=temp+Math.pow((observed[i]-mean),3);
            skew=temp/(Math.pow(stddev,3)*n);

            temp=0;
            for(int i=0;i<n;i++)
                    temp=temp+Math.pow((observed[i]-mean),4);
            kurto=temp/(Math.pow(stddev,4)*n);

            jb=n*(Math.pow(skew,2)/6+Math.pow(kurto-3,2)/24);
            ChiSquaredDistribution chisquare=new ChiSquaredDistributionImpl(2.0);
            // With 2 degrees of freedom the upper tail is exp(-jb/2), so jb = 2 gives pval ≈ 0.368
            // and jb ≈ 5.99 gives about 0.05.
            pval = (1 - chisquare.cumulativeProbability(jb));
            
            if (pval >= p) {
            	Log.stdout.println ("rounds: "+n+", H0: data is normally distributed -> fail to reject - p-value: "+pval);
            	return true;   
            }
            else{
            	Log.stdout.println ("rounds: "+n+", H0: data is normally distributed -> reject - p-value: "+pval);
            	// A zero variance is reported only on the rejecting path, showing the first value
            	// as the estimate.
            	if (var==0) Log.stdout.println (" std dev is zero, expected value = "+observed[0]+" without statistical guarantee"); 
            	return false;
            }
            
		} catch (Exception e) { Log.stdout.println("exception"); return false; }

	}

	
////////////////////////////////////////////////////////////////   quantitative analysis

	public void qa_approx_run(double alpha, double delta, double pval, int minsize, int maxsize, double rate, int z) throws IOException{
		// Estimates the success probability: collects 0/1 outcomes, resamples them into bootstrap
		// means until those pass the Jarque-Bera test, then adds rounds until the relative
		// confidence half-width d falls to delta or maxsize rounds are reached; z picks the
		// property. minsize must not exceed maxsize, since both arrays hold maxsize entries and
		// the first loop writes minsize of them without a bound check.
		try {
			int satcount=0, Rounds=0;
			
			double [] val = new double [maxsize];
			double [] bval = new double [maxsize];
			
			long StartTime = System.currentTimeMillis();
			Log.stdout.println("running in simulation mode (quantitative analsysis) ...");

			Log.stdout.println ("alpha: "+alpha+", delta: "+delta+", p-value(JBtest): "+pval);
			Log.stdout.println("*** 1st step - JB normality test");

			for (int i = 0; i < minsize; i++) {
					
				beginRound();
				initialize();

				start_time = System.currentTimeMillis();
				SimWorld world = createSimWorld();
				world.initialize();
				run(world, true);
				world.close();

				boolean p;
				if (z==0) p = invariantProperty(world); else p = terminationProperty(world);
				
				if (p){
					satcount++;
					// val keeps one 0/1 outcome per round in round order; Rounds is both the next
					// free slot and the sample size.
					val[Rounds] = 1;
				}else {
					val[Rounds]= 0;
				} 
				Rounds=Rounds+1;

				endRound();
			}

			// Bootstrap: each of the Rounds entries of bval is the mean of Rounds draws taken
			// uniformly with replacement from val, so bval approximates the sampling distribution
			// of the success fraction.
			for (int i=0; i<Rounds;i++){
					double temp=0;
					for (int j=0; j<Rounds;j++){
						temp=temp+val[(int)(Math.random()*Rounds)];
					}
					bval[i]=temp/Rounds;
			}
			// Each failed normality test grows the sample and redraws all bootstrap means;
			// reaching maxsize ends the whole method without the z-score step.
			while (!jb_test(bval, Rounds, pval)){
				if (Rounds >= maxsize) {
					Log.stdout.println("JB test fails - reached max sample size "+maxsize);
					long EndTime = System.currentTimeMillis();
					Log.stdout.println ("total computation time: "+Log.tf.format((EndTime-StartTime) / 1000.0));
					Log.stdout.println("done");
					Log.stdout.println("");	
					return;				
				}
				
				// The batch is max(1, (int)(Rounds*rate)): 100 rounds at rate 0.1 add 10, while 5
				// rounds at that rate truncate to 0 and add 1.
				int n=((int)(Rounds*rate)>1)?((int)(Rounds*rate)):1;
				
				for (int i = 0; i < n; i++) {

					if (Rounds < maxsize){
						
						beginRound();
						initialize();

						start_time = System.currentTimeMillis();
						SimWorld world = createSimWorld();
						world.initialize();
						run(world, true);
						world.close();

						boolean p;
						if (z==0) p = invariantProperty(world); else p = terminationProperty(world);
						
						if (p){
							satcount++;
							val[Rounds] = 1;
						}else {
							val[Rounds]= 0;
						} 
						Rounds=Rounds+1;

						endRound();
						
					} else break;
					
				}	
				for (int i=0; i<Rounds;i++){
						double temp=0;
						for (int j=0; j<Rounds;j++){
							temp=temp+val[(int)(Math.random()*Rounds)];
						}
						bval[i]=temp/Rounds;
				}					
			}
			
//// 2nd step - z-test
			
			Log.stdout.println("*** 2nd step - z-score");
			double sum=0, sum_square=0,zScore, s, avg;
			int count = Rounds;

			for (int i=0; i<Rounds;i++){
				sum = sum+bval[i];
				sum_square = sum_square +(bval[i]*bval[i]);
			}
			
			final NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(5);
			
			NormalDistribution normaldist = new NormalDistributionImpl();
			// Two-sided critical value; alpha 0.05 gives about 1.96.
			zScore = normaldist.inverseCumulativeProbability(1-(alpha/2));
			
			// s is the sample standard deviation of the bootstrap means via (sum of squares -
			// sum^2/n)/(n-1), and d is the half-width z*s/sqrt(n) divided by the mean. E.g. z
			// 1.96, s 0.05, n 100, avg 0.5 give d = 0.0098/0.5 = 0.0196.
			s = Math.sqrt((sum_square - (sum*sum/count))/(count-1));
			avg = sum/count;
			
			double d = ((zScore*s)/Math.sqrt(count))/avg;

			while (d > delta) {
				
				Log.stdout.println ("rounds: "+count+", "+"(d = "+format.format(d)+") > (delta = "+delta+")");	
				
				// At maxsize the loop exits with d still above delta, and the closing lines report
				// that d anyway.
				if (Rounds >= maxsize) {
					Log.stdout.println("z-score fails - reached max sample size "+maxsize);
					break;
				}
				
				int n=((int)(Rounds*rate)>1)?((int)(Rounds*rate)):1;
				
				for (int i = 0; i < n; i++) {

					if (Rounds < maxsize){
						
						beginRound();
						initialize();

						start_time = System.currentTimeMillis();
						SimWorld world = createSimWorld();
						world.initialize();
						run(world, true);
						world.close();

						boolean  p;
						if (z==0) p = invariantProperty(world); else p = terminationProperty(world);
						
						if (p){
							satcount++;
							val[Rounds] = 1;
						}
						else {
							val[Rounds]= 0;
						}
						Rounds=Rounds+1;

						endRound();
						
					} else break;
					
				} // -- end for loop				
				
				
				// After each batch the bootstrap means, sums and d are recomputed over the whole
				// enlarged sample, not just the new rounds.
				for (int i=0; i<Rounds;i++){
					double temp=0;
					for (int j=0; j<Rounds;j++){
						temp=temp+val[(int)(Math.random()*Rounds)];
					}
					bval[i]=temp/Rounds;
				}					

				sum=0;
				sum_square=0;
				
				for (int i=0; i<Rounds;i++){
					sum = sum+bval[i];
					sum_square = sum_square +(bval[i]*bval[i]);
				}			
				
				count = Rounds;
				s = Math.sqrt((sum_square - (sum*sum/count))/(count-1));
				avg = sum/count;

				d = ((zScore*s)/Math.sqrt(count))/avg;
				
			} // -- end while
			
			if (d <= delta)
				Log.stdout.println ("rounds: "+count+", "+"(d = "+format.format(d)+") <= (delta = "+delta+")");
					
			long EndTime = System.currentTimeMillis();
			Log.stdout.println ("total computation time: "+Log.tf.format((EndTime-StartTime) / 1000.0));

			// The printed p is the mean of the bootstrap means rather than satcount/Rounds.
			if (z==0)
				Log.stdout.println("invariant property satisfied in " + satcount + " out of " + Rounds + " executions - p = " + (avg));
			else
				Log.stdout.println("termination property satisfied in " + satcount + " out of " + Rounds + " executions - p = " + (avg));

			Log.stdout.println(" with error: "+alpha+", confidence interval "+format.format(d));
			Log.stdout.println("done");
			Log.stdout.println("");
			
		} catch (Exception e) { Log.stdout.println("exception"); }
	}

///////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void run() throws IOException
	{
		// Without EnableMason, runs Param.Rounds rounds through the event loop and prints each
		// world and both success frequencies; with it set, delegates to the GUI or batch MASON
		// runner.
		if (!Param.EnableMason){
			int ipsatcount=0, tpsatcount=0;
			long StartTime = System.currentTimeMillis();
			Log.stdout.println("running in simulation mode ...");

			for (int i = 1; i <= Param.Rounds; i++) {

				beginRound();
				initialize();

				start_time = System.currentTimeMillis();
				log.println(1, "--- Simulation Time: " + Log.tf.format(time()) + " ---");
				log.println(1, "=== Creating Simulation Instance ===");
				SimWorld world = createSimWorld();
				log.println(1, "=== Initializing Simulation Instance ===");
				world.initialize();
				log.println(1, "=== Processing Simulation Events ===");
				run(world, true);

				Engine.rep.println("final world state");
				// The world is closed before Model.printAll and the property checks, so both see
				// its closed state.
				world.close();
				Model.printAll(world);

				boolean ip = invariantProperty(world);
				Engine.rep.println("");
				Engine.rep.println("invariant property satisfied: " + ip);
				if (Param.ShowRounds)
					Log.stdout.println("invariant property satisfied: " + ip);
				if (ip) ipsatcount++;

				boolean tp = terminationProperty(world);
				Engine.rep.println("");
				Engine.rep.println("termination property satisfied: " + tp);
				if (Param.ShowRounds)
					Log.stdout.println("termination property satisfied: " + tp);
				if (tp) tpsatcount++;
				endRound();
			}
			long EndTime = System.currentTimeMillis();
			Log.stdout.println ("total computation time: "+Log.tf.format((EndTime-StartTime) / 1000.0));

			Log.stdout.println("invariant property satisfied in " + ipsatcount + " out of " + Param.Rounds + " executions - p = " + ((double) ipsatcount / Param.Rounds));
			Log.stdout.println("termination property satisfied in " + tpsatcount + " out of " + Param.Rounds + " executions - p = " + ((double) tpsatcount / Param.Rounds));
			Log.stdout.println("done");
			Log.stdout.println("");
		}
		else
		{	
			if (Param.GUI) this.runWithGUI();
			else this.runWithoutGUI();
		}
	}

	/**
	 * Opens the trace and report logs for the current round number, e.g. trace-3.log and
	 * report-3.log in round 3, so endRound must run between rounds or the next call reuses the
	 * same names.
	 */
	public static void beginRound() throws IOException {
		if (Param.ShowRounds)
			Log.stdout.println("-------------- Simulation Round "+round + " -------------------");
		String logHome="logging";				
		// When the "logging" directory is absent, the logs go to the JVM temp directory, created
		// if needed.
		if (logHome.equals("") || !(new File(logHome).isDirectory())) {
			logHome=System.getProperty("java.io.tmpdir");
			File LogHomeDir = new File(logHome);
			if (!LogHomeDir.isDirectory())
				LogHomeDir.mkdirs();
			Log.stdout.println("\"logging\" doesn't exist. Logs are stored under \"" + logHome + "\"");
		}
		RealEngine.log = new Log (logHome + File.separator + "trace-" + round + ".log");
		RealEngine.rep = new Log (logHome + File.separator + "report-" + round + ".log");

	}

	/**
	 * Closes log and increments round, which names the next round's log files in beginRound.
	 */
	public static void endRound() throws IOException {
		log.close();
		round++;
	}

	/**
	 * Runs the external stage command once per round through /bin/sh, copying its output into
	 * logging/stage_output_i via tee and echoing it here, then renames that run's logs. Standard
	 * output is read to the end before standard error, and an IOException exits the process.
	 */
	public static void fork_stage(String java_stage_ctrl_class_name, String java_stage_ctrl_class_path, String world_file_name, boolean is_stage_gui)
	{
		for(int i=0; i < Param.Rounds; i++)
		{

			String stage_exec = "stage ";
			String gui;
			if(is_stage_gui)
			{
				gui = "";
			}
			else
			{
				gui = "--gui";
			}
			String[] cmd = {"/bin/sh", "-c", stage_exec + gui  +" --ctrlclassname "+java_stage_ctrl_class_name + 
					" --ctrlclasspath " + java_stage_ctrl_class_path + " " + 
					world_file_name + " | /usr/bin/tee logging/stage_output_" + i};		
			Log.stdout.println(cmd[2]);
			try {
				Process oProcess = new ProcessBuilder(cmd).start();
				BufferedReader stdOut = new BufferedReader(
						new InputStreamReader(oProcess.getInputStream()));
				BufferedReader stdError = new BufferedReader(
						new InputStreamReader(oProcess.getErrorStream()));
				String s;
				while ((s = stdOut.readLine()) != null) {
					Log.stdout.println(s);
				}
				while ((s = stdError.readLine()) != null) {
					Log.stderr.println(s);
				}
			} catch (IOException e1) {
				Log.stderr.println(e1);
				e1.printStackTrace();
				System.exit(1);
			} 
			SimEngine.copy_log(i);
		}
	}
	
	/**
	 * Moves the fixed round-0 report and trace logs to names carrying num, e.g. report-stage-2.log
	 * for num 2; the mv processes are started without waiting for them to finish.
	 */
	private static void copy_log(int num){
		try {
			String[] cmd_1 = {"/bin/sh", "-c", "/bin/mv logging/report-0.log logging/report-stage-" + num + ".log"};
			String[] cmd_2 = {"/bin/sh", "-c", "/bin/mv logging/trace-0.log logging/trace-stage-" + num + ".log"};
			new ProcessBuilder(cmd_1).start();
			new ProcessBuilder(cmd_2).start();
		} catch (IOException e1) {
			Log.stderr.println(e1);
			e1.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Runs the genworld.py script under the directory in the CF environment variable with the
	 * robot count, output file name, link success rate and end time as arguments, echoing its
	 * output; an IOException exits the process.
	 */
	public static void stage_world_gen(int robot_num, String world_file_name, int link_success_rate, int end_time)
	{
		String[] cmd = {"/bin/sh", "-c", "$CF/sri/cf/sim/stage/genworld.py " + robot_num + " " + world_file_name + " " + 
			link_success_rate + " " + end_time};	
		try {
			Process oProcess = new ProcessBuilder(cmd).start();
			BufferedReader stdOut = new BufferedReader(
					new InputStreamReader(oProcess.getInputStream()));
			BufferedReader stdError = new BufferedReader(
					new InputStreamReader(oProcess.getErrorStream()));
			String s;
			while ((s = stdOut.readLine()) != null) {
				Log.stdout.println(s);
			}
			while ((s = stdError.readLine()) != null) {
				Log.stderr.println(s);
			}
		} catch (IOException e1) {
			Log.stderr.println(e1);
			e1.printStackTrace();
			System.exit(1);
		} 
	}


	/**
	 * Once set, the next call to initialize prints an error and exits the process.
	 */
	public static void setStage(){
		Param.EnableStage=true;
	}

}
