/*
 * Runs an Opt4J evolutionary search inside a CyberApp as a chain of self-rescheduling kernel
 * events, each running one sharing period of generations and then exchanging knowledge with other
 * apps. initialize reads the param file into PADOParam, lets the subclass add modules through
 * userModuleInit, then builds the task; reconfig rebuilds it from the same module list. Each step
 * evaluates and archives the population, evolves it, may post archive members as
 * BestIndividualKnowledge, and checks for termination by time, step count or sustained
 * convergence. Individuals from peers go into the population, and convergence reports from peers
 * are averaged. Results go to numbered files under log and snapshot.
 */
package pado.api;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.common.Param;

import com.google.inject.Module;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;

import org.opt4j.core.common.archive.ArchiveModule;
import org.opt4j.core.common.logger.LoggerModule;
import org.opt4j.core.optimizer.Archive;
import org.opt4j.core.Individual;
import org.opt4j.core.optimizer.IndividualCompleter;
import org.opt4j.core.optimizer.Optimizer;
import org.opt4j.operators.mutate.BasicMutateModule;
import org.opt4j.optimizers.ea.EvolutionaryAlgorithmModule;
import org.opt4j.viewer.Viewer;
import org.opt4j.viewer.ViewerModule;

public abstract class PADOApp extends CyberApp{

	/**
	 * Identifier carried into PADOAppEndKnowledge when the app ends; -1 unless the three-argument
	 * constructor sets it.
	 */
	int id;
	
	EvolutionaryAlgorithmModule ea;
	BasicMutateModule mu;
	ArchiveModule ar;
	ViewerModule gui;
	LoggerModule logger;
	
	/**
	 * Selects the console colour in print and println and is part of every log and snapshot file
	 * name; -1 when not given.
	 */
	int nodeIndex;
	public Archive archive() { return archive; }
	
	public PADOApp(CyberNode n, int nodeIndex) {
		super(n);
		this.nodeIndex = nodeIndex;
		id = -1;
	}

	public PADOApp(CyberNode n) {
		super(n);
		nodeIndex = -1;
		id = -1;
	}
	
	public PADOApp(CyberNode n, int nodeIndex, int id) {
		super(n);		
		this.nodeIndex = nodeIndex;
		this.id = id;
	}
	
	public int id(){ return id; }
	
	public abstract void userModuleInit();
	public abstract void refresh(Individual ind);
	
	Random random = new Random();
	
	FileWriter outLog, outSnapshot;
	BufferedWriter boutLog, boutSnapshot;
	
	double startTime, endTime;
	CloseEvent lastCloseEvent;
	/**
	 * Number of snapshots written so far; the next one is due once time passes (totalTakenSnapshot
	 * + 1) * SNAPSHOT_PERIOD.
	 */
	int totalTakenSnapshot = 0;
	
	/**
	 * Number of kernel steps allowed, each step running SHARING_PERIOD generations.
	 */
	int totalPeriod;
	/**
	 * Generations for which the convergence rate has stayed at or above CONVERGE_RATE_LIMIT
	 * without a break, counted in steps of SHARING_PERIOD.
	 */
	int contdConvGen = 0;
	/**
	 * Kernel steps completed so far; curPeriod * SHARING_PERIOD gives the generation count written
	 * to logs.
	 */
	int curPeriod = 0;
	
	/**
	 * Latest convergence rate and its creation time per creator name, this app included; both maps
	 * are always written together, so each key has an entry in both.
	 */
	HashMap<String, Double> hmConvergeValue = new HashMap<String, Double>();
	HashMap<String, Double> hmConvergeTime = new HashMap<String, Double>();
	
	Opt4JTask task;
	Archive archive;
	Population preArchive = new Population(); // use archive as a backup of previous generation
	Population population;
	IndividualCompleter completer;
	Viewer viewer;
	Optimizer optimizer;
	
	/**
	 * Subclasses add their problem modules here in userModuleInit; initOpt4J appends its own, and
	 * reconfig reuses the whole list.
	 */
	public Collection<Module> modules = new ArrayList<Module>();
	
	/*
	 * Initializes the PADO application: reads the configuration parameters from
	 * file "param", invokes userModuleInit() defined for the user application so it
	 * can configure Opt4J modules, and then invokes initOpt4J() to set up the
	 * optimization task.
	 * 
	 * @see PADOApp#userModuleInit();
	 * @see PADOApp#initOpt4J();
	 */
	@Override
	public void initialize(){
		println("initialization");
		readParam();
		
		// Integer division, so GENERATION_LIMIT 30000 and SHARING_PERIOD 20 give 1500 steps, and
		// 30010 still gives 1500. It must follow readParam because both values come from the file.
		totalPeriod = PADOParam.GENERATION_LIMIT / PADOParam.SHARING_PERIOD;
		
		// The subclass must fill modules before initOpt4J hands the list to the task.
		userModuleInit();
		initOpt4J();
	}
	
	/**
	 * Replaces the running task with a new one built from the current modules; curPeriod,
	 * contdConvGen and the snapshot count are kept, while startTime and the log file start afresh.
	 */
	public void reconfig(){
		
		log(name() + " reconfig_pado");
		if( viewer != null )
			viewer.optimizationStopped(optimizer); // closes the viewer's window (closeOnStop)
		
		if( task != null ){
			task.close();
		}
		
		task = new Opt4JTask(false);
		try {
			task.init(modules);
			task.init_p();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}	
		
		// Instances are fetched again because the previous ones belong to the closed task.
		archive = task.getInstance(Archive.class);
		population = task.getInstance(Population.class);
		completer = task.getInstance(IndividualCompleter.class);
		optimizer = task.getInstance(Optimizer.class);
		
		if( PADOParam.GUI == true ){
			viewer = task.getInstance(Viewer.class);
			viewer.optimizationStarted(optimizer);
		}
		
		startTime = time();
		logFileOpen();
	}
	
	@Override
	public void handleKnowledge( ApplicationKnowledge knew ) {
		
		if( knew instanceof BestIndividualKnowledge ){
			
			// Knowledge posted by this app itself is ignored.
			if( !knew.creator().equals(name()) ){
				
				BestIndividualKnowledge bik = (BestIndividualKnowledge)knew;
				Individual ind = bik.individual;
				
				// A knowledge item without an individual is skipped.
				if( ind != null){
					population.randomReplace(ind);
					log("takes in " + bik.logRepShort() + " from engine " + bik.engineId());
				}
			}
		}
		
		if( knew instanceof ConvergenceKnowledge ){
			if( !knew.creator().equals(name()) ){
				ConvergenceKnowledge ck = (ConvergenceKnowledge)knew;
				// Keyed by creator, so a newer report from the same peer overwrites the older one.
				hmConvergeValue.put(ck.creator(), ck.convergence);
				hmConvergeTime.put(ck.creator(), new Double(ck.creationTime()));
			}
		}
	}
	
	/**
	 * Decides after each step whether the run ends, trying the time limit, the step count and the
	 * convergence count in that order; the convergence count is updated as a side effect, so
	 * calling this twice in one step would count that step twice.
	 */
	boolean checkTermination(){
		
		// Termination Condition
		
		if( (PADOParam.TIME_LIMIT <= time()) && (PADOParam.TIME_LIMIT > 0) ){
			println(name() + " MEET TIME LIMIT " + time());
			log(" TIME LIMIT " + time());
			return true;
		}
		
		if( curPeriod >= totalPeriod ){
			println(name() + " TOTAL STEP EXPIRED");
			log(" TOTAL STEP EXPIRED");
			return true;
		}

		// With LS set, convergence never ends the run, because the counter is reset on every call.
		if( PADOParam.LS == false){
			
			double convRate = population.convergenceRate();
			
			if(PADOParam.SHARING == true){
				// This app's own rate is published and also recorded here, since handleKnowledge
				// skips knowledge this app created.
				ConvergenceKnowledge ck = new ConvergenceKnowledge(this);
				ck.convergence = new Double(convRate);
				postKnowledge(ck);
				hmConvergeValue.put(ck.creator(), ck.convergence);
				hmConvergeTime.put(ck.creator(), ck.creationTime());

				double convRateTotal = 0.0;
				int cnt = 0;
				
				// Averages only reports newer than CONV_KNOWLEDGE_EXPIRE_TIME: with 30 and time
				// 100, a report from 75 counts and one from 65 does not.
				for( String s : hmConvergeValue.keySet() ){
					if( hmConvergeTime.get(s) > (time() - PADOParam.CONV_KNOWLEDGE_EXPIRE_TIME ) ){
						cnt++;
						convRateTotal += hmConvergeValue.get(s);
					}
				}
				
				// When no report is recent enough, the counter is left unchanged.
				if( cnt != 0){
					println(name() + " Global Convergence Rate: " + (double)(convRateTotal/cnt) + " among " + cnt);

					// Any step below the limit resets the run of converged steps to zero.
					if( (double)(convRateTotal/cnt) >= PADOParam.CONVERGE_RATE_LIMIT )
						contdConvGen += PADOParam.SHARING_PERIOD;
					else
						contdConvGen = 0;
				}
			}
			else{
				println(name() + " Convergence Rate : " + convRate);
				
				if( convRate >= PADOParam.CONVERGE_RATE_LIMIT )
					contdConvGen += PADOParam.SHARING_PERIOD;
				else
					contdConvGen = 0;
			}
		}
		else{
			contdConvGen = 0;
		}
		
		// With SHARING_PERIOD 20 and CONTD_CONV_GEN_LIMIT 100, five converged steps in a row end
		// the run.
		if( contdConvGen >= PADOParam.CONTD_CONV_GEN_LIMIT ){
			println(name() + " Converge continues " + contdConvGen + " generations");
			log(" Converge continues " + contdConvGen + " generations");
			log(" SAME ARCHIVES CONTINUES");
			return true;
		}
		return false;
	}
	
	void printPop(Population pop){
		Iterator iter = pop.iterator();
		int index = 0;
		while(iter.hasNext()){
			Individual i = (Individual)iter.next();
			println(index + " : " + i.getObjectives());
			index++;
		}
	}
	
	// the objectives of the individuals (the sets of Opt4J 3 print no values)
	String values(Collection<Individual> individuals){
		String s = "";
		for( Individual i : individuals ){
			s += i.getObjectives() + " ";
		}
		return s;
	}
	
	void println(String s){
		
		if( PADOParam.PRINT == 1){
			// ANSI colour code 3 followed by nodeIndex + 1, so node 0 prints with code 31 and an
			// unset index of -1 with code 30.
			System.out.println("\u001b[3" + (nodeIndex + 1) + "m" + s);
		}
	}
	
	void print(String s){
		
		if( PADOParam.PRINT == 1){
			System.out.print("\u001b[3" + (nodeIndex + 1) + "m" + s);
		}	
	}
	
	/*
	 * initOpt4J() initializes Opt4J modules and the optimization task.
	 */
	protected void initOpt4J(){
		
		// init modules
		ea = new EvolutionaryAlgorithmModule();
		
		if( PADOParam.GUI == true ){
			gui = new ViewerModule();
			// The viewer window closes when optimizationStopped is called, which reconfig does
			// before replacing the task.
			gui.setCloseOnStop(true);
		}
		
		task = new Opt4JTask(false);
		ar = new ArchiveModule();
		mu = new BasicMutateModule();
		logger = new LoggerModule();
		
		// Limits each optimisation run to SHARING_PERIOD generations, matching the generation
		// counts computed as curPeriod * SHARING_PERIOD.
		ea.setGenerations(PADOParam.SHARING_PERIOD);
		ea.setAlpha(PADOParam.ALPHA);
		ea.setMu(PADOParam.MU);
		ea.setLambda(PADOParam.LAMDA);
		// The crossover rate is fixed and is not read from the param file.
		ea.setCrossoverRate(0.95);	
		
		mu.setMutationRate(PADOParam.MUTATION_RATE);
		
		ar.setCapacity(PADOParam.ARCHIVE_SIZE);
		
		// User modules added in userModuleInit come before these in the list.
		modules.add(ea);
		modules.add(mu);

		if( PADOParam.GUI == true ){
			modules.add(gui);
		}
		
		modules.add(ar);
		
		try {
			task.init(modules);
			
			task.init_p();
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}	
		
		archive = task.getInstance(Archive.class);
		population = task.getInstance(Population.class);
		completer = task.getInstance(IndividualCompleter.class);
		optimizer = task.getInstance(Optimizer.class);
		
		if( PADOParam.GUI == true ){
			viewer = task.getInstance(Viewer.class);
			viewer.optimizationStarted(optimizer);
		}
		
		// startTime feeds the elapsed time that logFileClose writes.
		startTime = time();
		logFileOpen();
	}
	
	/*
	 * readParam() reads the global configuration parameters from the file "param",
	 * one value per line. The parameter file also specifies the neighbor facilitator
	 * for the user application.
	 */
	void readParam(){
		BufferedReader br = null;
		
		try {
			String s;
			
			println("Read file");
			// A missing file raises FileNotFoundException, which is caught below; every PADOParam
			// default then stays in place and nothing is printed.
			FileReader fr = new FileReader("param");
			if( fr == null) return;
			br = new BufferedReader( fr );
			
			s = br.readLine();
			// Only the first token of each line is read, and any text after it is ignored; the
			// eighteen lines must come in exactly this order, and a non-numeric token throws
			// NumberFormatException, which is not caught here.
			StringTokenizer st = new StringTokenizer(s);
			PADOParam.NUM_THREADS = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.NEIGHBOR_FACILITATOR = st.nextToken();
			
			st = new StringTokenizer(br.readLine());
			PADOParam.TIME_LIMIT = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.GENERATION_LIMIT = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.CONVERGE_RATE_LIMIT = Double.parseDouble(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.CONTD_CONV_GEN_LIMIT = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.SHARING_PERIOD = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.ALPHA = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.MU = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.LAMDA = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.MUTATION_RATE = Double.parseDouble(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.SHARING_PRBOBABILITY = Double.parseDouble(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.CONV_KNOWLEDGE_EXPIRE_TIME = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.SINGLE_STATE_ITERATION = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.M = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			PADOParam.ARCHIVE_SIZE = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			// 1 turns the viewer on, and any other integer turns it off.
			if( Integer.parseInt(st.nextToken()) == 1 ){
				PADOParam.GUI = true;
			}
			else{
				PADOParam.GUI = false;
			}
			
			st = new StringTokenizer(br.readLine());
			PADOParam.SNAPSHOT_PERIOD = Integer.parseInt(st.nextToken());
			
			// The finally block closes the reader again; closing an already closed reader has no
			// effect.
			br.close();

			println("NUM_THREADS: " + PADOParam.NUM_THREADS);
			println("NEIGHBOR_FACILITATOR: " + PADOParam.NEIGHBOR_FACILITATOR);
			println("TIME_LIMIT: " + PADOParam.TIME_LIMIT);
			println("GENERATION_LIMIT: " + PADOParam.GENERATION_LIMIT);
			println("CONVERGE_RATE_LIMIT: " + PADOParam.CONVERGE_RATE_LIMIT);
			println("CONTD_CONV_GEN_LIMIT: " + PADOParam.CONTD_CONV_GEN_LIMIT);
			println("SHARING_PERIOD: " + PADOParam.SHARING_PERIOD);
			println("ALPHA: " + PADOParam.ALPHA);
			println("MU: " + PADOParam.MU);
			println("LAMDA: " + PADOParam.LAMDA);
			println("MUTATION_RATE: " + PADOParam.MUTATION_RATE);
			println("SHARING_PRBOBABILITY: " + PADOParam.SHARING_PRBOBABILITY);
			println("CONV_KNOWLEDGE_EXPIRE_TIME: " + PADOParam.CONV_KNOWLEDGE_EXPIRE_TIME);
			println("SINGLE_STATE_ITERATION: " + PADOParam.SINGLE_STATE_ITERATION);
			println("M: " + PADOParam.M);
			println("ARCHIVE_SIZE: " + PADOParam.ARCHIVE_SIZE);
			println("SNAPSHOT_PERIOD: " + PADOParam.SNAPSHOT_PERIOD);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if( br != null ){
				try{
					br.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Closes any earlier log writer before opening a new one, so reconfig can call this again.
	 */
	void logFileOpen(){
		if( boutLog != null ){
			try{
				boutLog.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
		try{
			File f = new File("log");
			if( !f.isDirectory() ){
				f.mkdir();
			}
			int o = 0;
			String str = "";
			
			// Picks the first free number so that earlier runs are not overwritten: if
			// log/0_<name>_n2_alpha100_mu20 exists, the new file becomes
			// log/1_<name>_n2_alpha100_mu20.
			while(true){
				str = "log/" + o + "_" + name() + "_n" + nodeIndex + "_alpha" + PADOParam.ALPHA + "_mu" + PADOParam.MU;
				f = new File(str);
				
				if( f.isFile() )
					o++;
				else
					break;
			}
			
			outLog = new FileWriter(str);
			boutLog = new BufferedWriter(outLog);
			
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the final summary and closes the writer; logFileOpen must have run first, or boutLog
	 * is null.
	 */
	void logFileClose(){
		try{
			boutLog.write("Time Start\n");
			boutLog.write(endTime - startTime + "\n");
			boutLog.write("Time End\n");
			
			boutLog.write("Total Generation Start\n");
			// Generations run, e.g. 75 steps of 20 give 1500.
			boutLog.write(curPeriod * PADOParam.SHARING_PERIOD + "\n");
			boutLog.write("Total Generation  End, total snapshot: " + totalTakenSnapshot + "\n");
			
			boutLog.write("ALPAHT MU LAMDA MR : " + PADOParam.ALPHA + " " + PADOParam.MU + " " + PADOParam.LAMDA + " " + PADOParam.MUTATION_RATE + "\n");
			boutLog.write("SHARING GEN : " + PADOParam.SHARING_PERIOD + "\n");
			
			boutLog.write("Archive Start " + archive.size() + " \n");
			boutLog.write(values(archive) + "\n");
			boutLog.write("Archive End\n");
			boutLog.close();
			
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes each snapshot to a new numbered file under snapshot, using the same free-number
	 * search as logFileOpen, and closes it at once.
	 */
	void takeSnapshot(){
		try{
			
			File f = new File("snapshot");
			if( !f.isDirectory() ){
				f.mkdir();
			}
			int o = 0;
			String str = "";
			
			while(true){
				str = "snapshot/" + o + "_" + name() + "_n" + nodeIndex + "_alpha" + PADOParam.ALPHA + "_mu" + PADOParam.MU + "_snap";
				f = new File(str);
				
				if( f.isFile() )
					o++;
				else
					break;
			}
			
			outSnapshot = new FileWriter(str);
			boutSnapshot = new BufferedWriter(outSnapshot);
			
			boutSnapshot.write("snap time Start\n");
			boutSnapshot.write(time() + "\n");
			boutSnapshot.write("snap time End\n");
			
			boutSnapshot.write("Total Generation Start\n");
			boutSnapshot.write(curPeriod * PADOParam.SHARING_PERIOD + "\n");
			boutSnapshot.write("Total Generation  End\n");
			
			boutSnapshot.write("ALPAHT MU LAMDA MR : " + PADOParam.ALPHA + " " + PADOParam.MU + " " + PADOParam.LAMDA + " " + PADOParam.MUTATION_RATE + "\n");
			boutSnapshot.write("SHARING GEN : " + PADOParam.SHARING_PERIOD + "\n");
			
			boutSnapshot.write("Archive Start " + archive.size() + " \n");
			boutSnapshot.write(values(archive) + "\n");
			boutSnapshot.write("Archive End\n");
			
			boutSnapshot.close();
			
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Final event of a run, posted once when checkTermination succeeds.
	 */
	class CloseEvent extends ApplicationEvent{
		
		CyberApplication app;
		CloseEvent( CyberApplication application, double delay ){
			super(application, delay);
			app = application;
		}
		
		@Override
		public void handle(){
			println(" -END- " + app.name() + ", node index:  " + nodeIndex + ", proceeded generation: " 
					+ curPeriod * PADOParam.SHARING_PERIOD
					+ " elapsed time :" + (endTime - startTime)
					+ ", current time: " + app.time() );
			
			println("final archive size : " + archive.size());
			// Every archived individual goes through the subclass's refresh before the end is
			// announced.
			for( Individual i : archive ){
				refresh(i);
			}
			
			PADOAppEndKnowledge end = new PADOAppEndKnowledge(app, id);
			postKnowledge(end);
			
			// With CONT_PADO true, the app is not terminated and its task and log stay open, but
			// no further kernel step is scheduled from here.
			if( PADOParam.CONT_PADO == false ){
				task.close();
				logFileClose();
				((PADOApp)app).terminate();
			}
		}
	}
	
	/**
	 * One step of the run: it evaluates and archives the population, runs one sharing period,
	 * shares individuals, takes snapshots and checks termination, then posts the next step unless
	 * the run ends.
	 */
	public class kernelEvent extends ApplicationEvent{
		
		CyberApplication app;
		public kernelEvent( CyberApplication application, double delay ){
			super( application, delay );
			app = application;
		}
		
		@Override
		public void handle(){
			try{
				
				// preArchive ends up holding the archive as it stood before this step's evolution.
				preArchive.clear();
				
				// Evaluation comes first because the archive update works from the individuals'
				// objectives.
				completer.complete(population);
				archive.update(population);
				
				preArchive.addAll(archive);
				
				task.execute_p();
							
				print(PADOApp.this.name() + ", gen: " + curPeriod * PADOParam.SHARING_PERIOD + ", time: " + app.time() + ", # of archive: " + archive.size());
				if( PADOParam.M == 1 ){
					println(", archive value: " + values(archive));	
				}
				else{
					// Ends the line started by print when archive values are not shown.
					System.out.println();
				}
				
				curPeriod++;
				
				// For each archive member, refresh runs over the whole archive, then that member
				// is posted with probability SHARING_PRBOBABILITY; at 0.3, about three of ten
				// members are posted.
				for(Individual individual : archive){
					
					for( Individual i : archive ){
						refresh(i);
					}
					
					if(PADOParam.SHARING == true && PADOParam.SHARING_PRBOBABILITY > random.nextDouble()){
						BestIndividualKnowledge bik = new BestIndividualKnowledge(app, app.time() + 600);
						bik.individual = individual;
						postKnowledge(bik);
					}
				}
								
				// At most one snapshot per step: with SNAPSHOT_PERIOD 600 and none taken, the
				// first comes once time exceeds 600 and the next after 1200.
				if( app.time() > (totalTakenSnapshot + 1) * PADOParam.SNAPSHOT_PERIOD ){
					println("!!take snapshot!! time: " + app.time());					
					takeSnapshot();
					totalTakenSnapshot++;
				}
				
				if( checkTermination() == true ){
					
					endTime = app.time();
					
					// Only one CloseEvent is posted, even if termination is seen again before it
					// runs.
					if( lastCloseEvent == null ){
						lastCloseEvent = new CloseEvent(app, 0.0);
						postEvent(lastCloseEvent);
					}
					return;
				}
				else{
					// If termination no longer holds, a pending CloseEvent is cancelled so that it
					// cannot end a run that goes on.
					if( lastCloseEvent != null ){
						lastCloseEvent.cancel();
						lastCloseEvent = null;
					}
				}
				
				// Next iteration
				if( Param.RealMode ){
					postEvent(new kernelEvent(app, 0.0));
				}
				else{
					postEvent(new kernelEvent(app, 1.0));
				}
				
			} catch( Exception e ) {
				// An exception ends the chain of steps, because no next event is posted after it.
				e.printStackTrace();
			}
		}
	}
}
