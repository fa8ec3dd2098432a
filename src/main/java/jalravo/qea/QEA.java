package jalravo.qea;

import java.math.BigInteger;
import java.util.Random;

/**
 * Each generation observes every Q-string p times, repairs and scores the results, rotates each
 * Q-string toward its best solution, and keeps the overall best in b.
 */
public class QEA {
	//m is the length of Q-string;
	private int m;
	//p is the number of x-strings(xt or pt) each generation yielded
	private int p;
	//n is the number of Q-strings in the population;
	private int n;
	private int max_generation;
	private int migration_period;
	
	//The Q-string population;
	private Q_string[] qt;
	//Solutions are generated from Q-string;
	//Tests of these solutions generate the best one of each Solution[i]s;
	private Solution[][] pt;
	private BigInteger[][] pt_val;
	
	//best array;
	private Solution[] bt;
	private BigInteger[] bt_val;
	private Solution[] prev_bt;
	private BigInteger[] prev_bt_val;
	//the b_val is of b: the best among all bt[j]. 
	private Solution b;
	private BigInteger b_val;
	//best_q_string will cause the best b
	private Q_string best_q_str;
	
	//true: bigger better;
	//false: smaller better;
	private boolean is_bigger_better;
	
	//convergence measure;
	private double[] conv;
	
	private problem_specific app;//a QEA is for a specific problem;
	public Q_string best_q_str(){
		return this.best_q_str;
	}
	
	public int length(){
		return m;//m is the q-bit length of q-string;
	}
	
	//application specific initialization is done outside of the QEA
	public QEA(int m, int p, int n, int max_generation, int migration_period, boolean big, problem_specific prob){
		this.m = m;
		this.p = p;
		this.n = n;
		this.max_generation = max_generation;
		this.migration_period = migration_period;
		this.is_bigger_better = big;
		this.cur_generation = 0;
		
		//1. create the initial Q-string population: qt; by default they will be 1/sqrt(2) for all a,b;
		qt = new Q_string[n];
		for(int i = 0; i < n; i++){
			qt[i] = new Q_string(this.m);
		}
		
		//2. Generate solutions: pt; p solutions for every q-string;
		// Ensure every solution[i][j] is a valid solution for the given problem;
		//if the solution[i][j] is not valid, we need to repair it to make it valid;
		//The repair operation is problem-specific;
		//Therefore it ought to be implemented at the problem class level;
		pt = new Solution[n][p];
		pt_val = new BigInteger[n][p];
		for(int i = 0; i < n; i++){
			for(int j = 0; j < p; j++){
				pt[i][j] = new Solution(this.m);
				// The value -1 marks "not evaluated yet". The checks against intValue() == -1 also
				// treat an eval result of -1 as unset.
				pt_val[i][j] = BigInteger.valueOf(-1);
			}
		}
		
		//3. Initialize the best array: bt;
		bt = new Solution[n];
		prev_bt = new Solution[n];
		bt_val = new BigInteger[n];
		prev_bt_val = new BigInteger[n];
		for(int j = 0; j < n; j++){
			bt[j] = new Solution(this.m);//current bt;
			bt_val[j] = BigInteger.valueOf(-1);
			
			prev_bt[j] = new Solution(this.m);//previous bt;
			prev_bt_val[j] = BigInteger.valueOf(-1);
		}
		
		//4.Initialize best best solution: b
		b = new Solution(this.m);
		b_val = BigInteger.valueOf(-1);
		
		//5.Initialize the convergence measure:
		conv = new double[n];
		
		//6. set the app-specific object
		app = prob;
	}

	public void randomIndividualReplace(Q_string qs){
		Random rand = new Random();
		// Replaces a uniformly chosen index in 0..n-1. The bt and prev_bt entries for that slot
		// are kept. n must be positive, or nextInt throws IllegalArgumentException.
		int place = rand.nextInt(this.n);
		qt[place] = qs;
	}
	
	// make_pt function:
	private void make_pt(){
		//Iterate through all q-strings
		for(int i = 0; i < n; i++){
			//For a specific q-string: generate p solutions;
			//observe the q-string all the time;
			for(int j = 0; j < p; j++){
				pt[i][j].make_sol_from(qt[i]);
				// Every observed solution is repaired before pt_evaluate scores it.
				app.repair(pt[i][j]);
			}
		}
	}
	
	//3. evaluate pt,record and mark best xt[j] for every qt[j];
	private void pt_evaluate(){
		for(int i = 0; i < n; i++){
			for(int j = 0; j < p; j++){
				pt_val[i][j] = app.eval(pt[i][j]);
				// bt is never reset between generations, so it holds the best solution seen so far
				// for each Q-string.
				if(bt_val[i].intValue() == -1 || ((bt_val[i].compareTo(pt_val[i][j]) < 0)&&is_bigger_better) || ((bt_val[i].compareTo(pt_val[i][j]) > 0)&&(!is_bigger_better))){
					bt_val[i] = pt_val[i][j];
					bt[i].copy_from(pt[i][j]);
				}
			}
		}
	}
	
	//4. q_gate;
	private void q_gate(){
		for(int i = 0; i < n; i++){
			
			boolean better;
			// Only a strictly better value (per is_bigger_better) counts as better; equal values give false.
			if((bt_val[i].compareTo(prev_bt_val[i]) < 0&&(!is_bigger_better))||(bt_val[i].compareTo(prev_bt_val[i]) > 0&&is_bigger_better)){
				better = true;
			}else{
				better = false;
			}
			
			// This must run after pt_evaluate and before bt_back, because it compares this
			// generation's bt with the one saved in the previous generation.
			qt[i].rotate(bt[i], prev_bt[i], better);
		}
	}
	
	//best solution through all qt;
	private void b_save(){
		for(int i = 0; i < n; i++){
			if(b_val.intValue() == -1||(b_val.compareTo(bt_val[i]) > 0&&(!is_bigger_better))||(b_val.compareTo(bt_val[i]) < 0&&is_bigger_better)){
				b_val = bt_val[i];
				b.copy_from(bt[i]);
				// This keeps a reference to the live Q-string, not a snapshot, so later rotations
				// keep changing it.
				best_q_str = qt[i];
			}
		}
	}
	
	//6. bt migration: migrate all current best bt[j]s to be the best b
	private void global_migration(){
		for(int i = 0; i < n; i++){
			bt[i].copy_from(b);//every best bt[i] gets a new copy from b;
		}
	}
	
	//store current bt array;
	//to see if the newly generated bt will make a better or worse solution;
	private void bt_back(){
		for(int i = 0; i < n; i++){
			prev_bt_val[i] = bt_val[i];
			// The bits are copied, so later updates to bt leave prev_bt unchanged.
			prev_bt[i].copy_from(bt[i]);
		}
	}
	
	//current generation
	int cur_generation;
	
	//calculate the convergence of the population
	private double calc_conv(){
		// Mean over all Q-strings of how likely each one is to reproduce its own bt. At start
		// every q-bit is 0.5/0.5, so the mean is 0.5.
		double sum = 0;
		double qt_conv;
		for(int i = 0; i < n; i++){
			qt_conv = qt[i].cal_conv(bt[i]);
			conv[i] = qt_conv;
			sum += conv[i];
		}
		sum /= n;
		return sum;
	}
	
	/**
	 * timeout_offset is in milliseconds, and 0 disables it. gen restarts at 0 on every call, but
	 * cur_generation carries over. If local_generation <= 0, end_type stays 0.
	 */
	public QEA_Result qea_run(long timeout_offset, int local_generation){
		// count the amount of time it takes to run
		long startTime = System.currentTimeMillis();

		// want to be able to run the qea while there is a limit on the number
		// of iterations
		// or if the convergence state is reached

		int end_type = 0;

		// find the best solution from the qts
		main_con: for (int gen = 0; gen < local_generation; gen++) {
			make_pt();
			pt_evaluate();
			q_gate();

			b_save();

			// if we've reached the migration period point
			if (gen != 0 && gen % migration_period == 0) {
				global_migration();
			}

			// sets current bt to be previous bt
			bt_back();

			// if we've converged, return the result
			if (calc_conv() > 0.99) {
				// end_type values: 1 converged, 0 timed out, 2 max_generation reached, 3
				// local_generation used up.
				end_type = 1;
				break main_con;
			}

			// or if we've reached the time limit
			if (timeout_offset != 0 && System.currentTimeMillis() > startTime + timeout_offset) {
				end_type = 0;
				break main_con;
			}

			// or if we've reached the max number of generations
			if (cur_generation >= max_generation) {
				end_type = 2;
				break main_con;
			}

			end_type = 3;
			cur_generation++;
		}

		return new QEA_Result(b, best_q_str, b_val, end_type, cur_generation);
	}

	public Solution qea_run() {
		return null;
	}
	
}
