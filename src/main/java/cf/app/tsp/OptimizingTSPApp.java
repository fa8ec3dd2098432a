/*
 * Runs a QEA search over a multi-robot travelling-salesman problem as a chain of scheduled
 * application events, sharing each better result with peer nodes as knowledge. The constructor
 * loads the cities from a file. initialize sets up three robots and schedules the first step. Each
 * inter event builds a fresh MTSPProblem and QEA for its step, then starts a run of intra events.
 * Each intra event runs one batch of generations, publishes any improvement, and either
 * reschedules itself or ends the step. After tot_step steps the per-step results are written out.
 * The events and handleKnowledge coordinate through the shared fields step, cur_fit_best and
 * incommingBestIndividual.
 */
package cf.app.tsp;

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
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.util.LinkedList;
import java.util.StringTokenizer;

class OptimizingTSPApp extends CyberApp {

	int NUM_OF_INDIVIDUAL = 1;
	int NUM_OF_OBSERVATION = 10;
	int MAX_GENERATION = 100000;
	int QEA_MIGRATION_PERIOD = 300;
	/**
	 * The two periods below are passed unchanged as the arguments of every qea_run call, so
	 * together they set how much work one intra event does.
	 */
	int KNOWLEDGE_UPDATE_PERIOD_GEN = 500;
	int KNOWLEDGE_UPDATE_PERIOD_TIME = 0;

	/**
	 * With DYNAMIC false, the constructor loads the cities and initialize schedules the first
	 * step. The setup_seq staleness check and the robot-knowledge calls are skipped entirely.
	 */
	boolean DYNAMIC = false;
	boolean NEATO_GRAPH_GEN = true;

	QEA q;

	/**
	 * Set by handleKnowledge from a peer's better result, then consumed and cleared by the next
	 * intra event.
	 */
	Q_string incommingBestIndividual;
	/**
	 * Long.MAX_VALUE acts as "no result yet", so the first batch below it counts as an
	 * improvement. Lower fitness is better throughout.
	 */
	BigInteger cur_fit_best;
	Solution cur_sol_best;

	MTSPProblem mtsp;
	CityList cities;

	double[] init_x;
	double[] init_y;
	double[] final_x;
	double[] final_y;

	int num_robot;
	int setup_seq;
	/**
	 * Stays -1 until the first inter event is constructed, so knowledge tagged with a real step is
	 * ignored before then.
	 */
	int step = -1;
	double interStartTime = 0d;
	/**
	 * This value is both the time budget per step and the spacing between scheduled step starts.
	 */
	double timeToNextStep = 10d;
	double init_delay = 15d;
	/**
	 * Steps 0 to 4 run the search; the inter event carrying step 5 prints the results instead.
	 */
	int tot_step = 5;

	int seq;

	public OptimizingTSPApp(CyberNode node) {
		super(node);

		incommingBestIndividual = null;
		cur_fit_best = BigInteger.valueOf(Long.MAX_VALUE);
		cur_sol_best = null;

		if (!DYNAMIC)
			cities = readInitialCity();
	}

	public void initialize() {
		log("initialization");

		if (!DYNAMIC) {
			num_robot = 3;

			init_x = new double[num_robot];
			init_y = new double[num_robot];
			final_x = new double[num_robot];
			final_y = new double[num_robot];

			for (int i = 0; i < num_robot; i++) {
				init_x[i] = 100;
				init_y[i] = 100;
				final_x[i] = 100;
				final_y[i] = 100;
			}

			// The first step is scheduled at an absolute time init_delay after the current time,
			// with step 0 and setup_seq 0.
			QEA_interEvent e = new QEA_interEvent(this, 0d, 0, 0);
			e.setAbsTime(init_delay + time());
			postEvent(e);
		}
	}

	class QEA_interEvent extends ApplicationEvent {
		int step;
		CyberApplication app;
		int setup_seq;

		/**
		 * The constructor, not handle, updates the app's step field. handleKnowledge therefore
		 * filters on the new step as soon as the next step is scheduled, even before that step
		 * starts.
		 */
		QEA_interEvent(CyberApplication app, double delay, int step, int setup_seq) {
			super(app, delay);
			this.app = app;
			this.step = step;
			this.setup_seq = setup_seq;
			((OptimizingTSPApp) app).step = step;
		}

		public void handle() {

			System.out.println(time());
			if (step < tot_step) {
				System.out.println(" <<<<< NEW INTER QEA EVENT STARTED, step: " + step + " >>>>>" + " " + app.time()
						+ " prev best fit: " + cur_fit_best + " " + app.name() + " , setup_seq: " + setup_seq);
				mtsp = new MTSPProblem(num_robot, init_x, init_y, final_x, final_y, cities);
				q = new QEA(mtsp.QBIT_STRING_LENGTH, NUM_OF_OBSERVATION, NUM_OF_INDIVIDUAL, MAX_GENERATION,
						QEA_MIGRATION_PERIOD, false, mtsp);
				// This local shadows the field. It travels with every intra event of the step so
				// elapsed time is measured from the step's start.
				double interStartTime = app.time();
				postEvent(new QEA_intraEvent(app, 0.1, mtsp, q, step, interStartTime, setup_seq));
				// Resetting the best makes the new step start from scratch. Peer fitness adopted
				// during the previous step no longer suppresses local sharing.
				cur_fit_best = BigInteger.valueOf(Long.MAX_VALUE);
				cur_sol_best = null;
			} else {
				if (!DYNAMIC)
					print_final_data();
			}
		}
	}

	class QEA_intraEvent extends ApplicationEvent {
		MTSPProblem mtsp;
		QEA q;
		CyberApplication app;
		int step;
		double interStartTime;
		int setup_seq;

		QEA_intraEvent(CyberApplication app, double delay, MTSPProblem mtsp, QEA q, int step, double interStartTime,
				int setup_seq) {
			super(app, delay);
			this.mtsp = mtsp;
			this.q = q;
			this.app = app;
			this.step = step;
			this.interStartTime = interStartTime;
			this.setup_seq = setup_seq;
		}

		public void handle() {
			// In dynamic mode, an intra event created under an older setup_seq stops without
			// rescheduling itself, ending that stale chain.
			if (setup_seq != ((OptimizingTSPApp) app).setup_seq && DYNAMIC) {
				System.out.println("qea's doing with old problem.. quit");
			} else {

				// A peer individual is injected only if its length matches this QEA's strings. It
				// is dropped either way, so it is used at most once.
				if (incommingBestIndividual != null) {
					if (incommingBestIndividual.len() == q.length()) {
						q.randomIndividualReplace(incommingBestIndividual);
					}
					incommingBestIndividual = null;
				}
				QEA_Result r = q.qea_run(KNOWLEDGE_UPDATE_PERIOD_TIME, KNOWLEDGE_UPDATE_PERIOD_GEN);
				if (r.val().compareTo(cur_fit_best) < 0) { // when there exist
															// more fitter
															// individual
					BestIndividualKnowledge bik = new BestIndividualKnowledge(app);
					bik.best_individual = r.q_string(); // sharing individual
					bik.best = r.solution(); // swarming knowledge : the best
												// one is to be used as a member
												// of swarming target
					bik.node_name = app.name();
					bik.fitness_best = r.val();
					bik.step = step;
					postKnowledge(bik);

					cur_fit_best = r.val();
					cur_sol_best = r.solution();
				}
				// The time check comes first, so a step that overruns its budget ends here and is
				// not recorded in data_list.
				double timeToTake = (app.time() - interStartTime);
				if (timeToTake > timeToNextStep) {
					System.out.println("Move to next iner QEA because time out " + app.name() + " "
							+ Thread.currentThread().getName());
					QEA_interEvent e = new QEA_interEvent(app, 0d, step + 1, setup_seq);
					// Example: when step 0 ends at time 40, next_time is 1*10 + 15 + 40 = 65. The
					// next step therefore starts 25 later.
					double next_time = (step + 1) * timeToNextStep + init_delay + app.time();

					if (next_time > app.time())
						e.setAbsTime(next_time);
					postEvent(e);
					if (DYNAMIC && setup_seq == ((OptimizingTSPApp) app).setup_seq && cur_sol_best != null)
						genSolutionKnowledgeForRobot(mtsp, cur_fit_best, cur_sol_best);
				} else if (r.end_type() == 1 || r.end_type() == 2) {

					double distance = mtsp.getTotoalDistance(r.solution());
					data_list.add(new final_data(timeToTake, distance, r.val().doubleValue(), step));

					if (NEATO_GRAPH_GEN)
						mtsp.makeNeatoGraph(r.solution(),
								new StringBuilder().append("mtsp_sol_").append(app.name()).append("_s").append(step)
										.append("_t").append((int) timeToTake).append("_tt").append((int) app.time())
										.append("_g").append(r.cur_generation()).append("_f").append(r.val())
										.append("_d").append((int) distance).toString());

					QEA_interEvent e = new QEA_interEvent(app, 0d, step + 1, setup_seq);
					double next_time = (step + 1) * timeToNextStep + init_delay + app.time();

					if (next_time > app.time())
						e.setAbsTime(next_time);
					postEvent(e);
					if (DYNAMIC && setup_seq == ((OptimizingTSPApp) app).setup_seq && cur_sol_best != null)
						genSolutionKnowledgeForRobot(mtsp, cur_fit_best, cur_sol_best);

					// Cleared so the finished step's best is not compared against the next step's
					// first results.
					cur_fit_best = BigInteger.valueOf(Long.MAX_VALUE);
					cur_sol_best = null;

				} else {
					// Otherwise the same QEA instance continues 0.1 later, keeping its population
					// between batches.
					postEvent(new QEA_intraEvent(app, 0.1, mtsp, q, step, interStartTime, setup_seq));
				}
			}

		}
	}

	void genSolutionKnowledgeForRobot(MTSPProblem mtsp, BigInteger fitness, Solution s) {

	}

	public void handleKnowledge(ApplicationKnowledge knew) {

		if (knew instanceof BestIndividualKnowledge) {
			// Adopting the peer's fitness as cur_fit_best means a local result must beat it before
			// this node publishes.
			BestIndividualKnowledge bik = (BestIndividualKnowledge) knew;

			if (!bik.node_name.equals(name())) {// ignore their own knowledge
				// Knowledge from this node, from another step or no better than the local best is
				// ignored; adopting a peer's fitness raises the bar for local sharing.
				if (step == bik.step && bik.fitness_best.compareTo(cur_fit_best) < 0) {
					incommingBestIndividual = bik.best_individual;
					cur_fit_best = bik.fitness_best;
				}
			}
		}
	}

	class final_data {
		double time_to_conv;
		double total_distance;
		double fitness;
		int step;

		final_data(double time_to_conv, double total_distance, double fitness, int step) {
			this.time_to_conv = time_to_conv;
			this.total_distance = total_distance;
			this.step = step;
			this.fitness = fitness;
		}
	}

	/**
	 * Filled only by steps that reach end type 1 or 2, so it may hold fewer than tot_step entries.
	 */
	LinkedList<final_data> data_list = new LinkedList<final_data>();

	/**
	 * Writes one row per recorded step to a file, then prints population statistics. With an empty
	 * data_list the averages and deviations come out NaN.
	 */
	void print_final_data() {

		double time_to_conv_sum = 0;
		double total_distance_sum = 0;
		double time_to_conv_avg = 0;
		double time_to_conv_std = 0;
		double total_distance_avg = 0;
		double total_distance_std = 0;

		double t_sum_sq = 0;
		double d_sum_sq = 0;

		// The minimums start at 1e9 so the first recorded value replaces them.
		double t_max = 0;
		double t_min = 1000000000d;
		double d_max = 0;
		double d_min = 1000000000d;

		try {
			// The file is named Result_<node name>_<NUM_OF_INDIVIDUAL>, for example Result_n1_1.
			FileWriter out = new FileWriter(new StringBuilder("Result_").append(name()).append("_")
					.append(NUM_OF_INDIVIDUAL).toString());
			BufferedWriter bout = new BufferedWriter(out);
			bout.write("local individual\n");
			bout.write(new StringBuilder().append(NUM_OF_INDIVIDUAL).append("\n").toString());
			bout.write(new StringBuilder().append(data_list.size()).append(" succeded step\n").toString());
			bout.write("step\tconv_time\tdist\tfitness\n");
			for (final_data d : data_list) {
				bout.write(new StringBuilder().append(d.step).append("\t").append(d.time_to_conv).append("\t")
						.append(d.total_distance).append("\t").append(d.fitness).append("\n").toString());
			}
			bout.close();
		} catch (IOException e) {
			System.err.println(new StringBuilder().append("NeatoGraphGen:gen() ").append(e).toString());
			// A write failure terminates the whole JVM, not just this node.
			System.exit(1);
		}

		for (final_data d : data_list) {
			time_to_conv_sum += d.time_to_conv;
			total_distance_sum += d.total_distance;

			if (d.time_to_conv > t_max)
				t_max = d.time_to_conv;
			if (d.total_distance > d_max)
				d_max = d.total_distance;
			if (d.time_to_conv < t_min)
				t_min = d.time_to_conv;
			if (d.total_distance < d_min)
				d_min = d.total_distance;
		}
		time_to_conv_avg = time_to_conv_sum / data_list.size();
		total_distance_avg = total_distance_sum / data_list.size();

		for (final_data d : data_list) {
			t_sum_sq += (d.time_to_conv - time_to_conv_avg) * (d.time_to_conv - time_to_conv_avg);
			d_sum_sq += (d.total_distance - total_distance_avg) * (d.total_distance - total_distance_avg);
		}
		// The deviation divides by n rather than n-1. Example: times 2 and 4 give mean 3 and
		// deviation 1.
		time_to_conv_std = Math.sqrt(t_sum_sq / data_list.size());
		total_distance_std = Math.sqrt(d_sum_sq / data_list.size());

		System.out.println("# result of " + name() + " time: " + time());
		System.out.println(name() + " " + "# of individual : " + NUM_OF_INDIVIDUAL);
		System.out.println(name() + " " + "# of step : " + data_list.size());
		System.out.println(name() + " " + "conv.time avg. : " + time_to_conv_avg);
		System.out.println(name() + " " + "conv.time std. : " + time_to_conv_std);
		System.out.println(name() + " " + "conv.time max. : " + t_max);
		System.out.println(name() + " " + "conv.time min. : " + t_min);
		System.out.println(name() + " " + "distance avg. : " + total_distance_avg);
		System.out.println(name() + " " + "distance std. : " + total_distance_std);
		System.out.println(name() + " " + "distance max. : " + d_max);
		System.out.println(name() + " " + "distance min. : " + d_min);
	}

	/**
	 * Reads whitespace-separated "id x y" lines into a CityList. On an IOException it returns
	 * null, which leaves the cities field null.
	 */
	CityList readInitialCity() {

		CityList cities = new CityList();

		try {
			BufferedReader br = new BufferedReader(new FileReader("a280.random.tsp"));

			try {
			for (;;) {
				String s = br.readLine();
				if (s == null)
					break;
				StringTokenizer st = new StringTokenizer(s);

				int name = Integer.parseInt(st.nextToken());
				double x = Double.parseDouble(st.nextToken());
				double y = Double.parseDouble(st.nextToken());

				City city = new City(name, x, y);
				cities.add(city);
			}
			} finally {
				// The finally block closes the reader even when parsing a line throws.
				br.close();
			}
			return cities;
		} catch (IOException e) {
			System.err.println(new StringBuilder().append("OptimizingMTSPApp:<init> : ").append(e).toString());
			return null;
		}
	}
}
