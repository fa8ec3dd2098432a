package org.opt4j.bufferOpt;

import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

import org.opt4j.core.Objective;
import org.opt4j.core.Objective.Sign;
import org.opt4j.core.Objectives;
import org.opt4j.core.genotype.IntegerBounds;
import org.opt4j.core.genotype.IntegerGenotype;
import org.opt4j.core.problem.Creator;
import org.opt4j.core.problem.Decoder;
import org.opt4j.core.problem.Evaluator;
import org.opt4j.core.start.Constant;

/**
 * The task graph of the input file, one item a line ('#' starts a comment):
 *   processor ID MEMORY           local memory of a processor in bytes
 *   task NAME PROCESSOR TIME      a task, the processor it runs on and its time per frame
 *   channel FROM TO SIZE [INIT]   a FIFO channel, its token size in bytes and its initial tokens
 * A design gives every channel a capacity in tokens (INIT or 1 up to MAX_TOKENS); the buffer lies
 * in the memory of the consumer's processor. A design is evaluated by running FRAMES frames
 * self-timed (a task fires when every input holds a token and every output has a free place; it
 * frees its input places when it ends): the period is the time per frame, the memory the bytes of
 * all buffers. A design that overfills a processor's memory is infeasible.
 */
public class BufferOptProblem implements Creator<IntegerGenotype>, Decoder<IntegerGenotype, int[]>, Evaluator<int[]> {

	static final int MAX_TOKENS = 8;
	static final int FRAMES = 30;

	final Objective period = new Objective("period", Sign.MIN);
	final Objective memory = new Objective("memory", Sign.MIN);
	final Random random = new Random();

	ArrayList<Integer> memoryOf = new ArrayList<Integer>();	// per processor
	ArrayList<String> taskName = new ArrayList<String>();
	ArrayList<Integer> taskProcessor = new ArrayList<Integer>();
	ArrayList<Double> taskTime = new ArrayList<Double>();
	ArrayList<Integer> from = new ArrayList<Integer>(), to = new ArrayList<Integer>();
	ArrayList<Integer> tokenSize = new ArrayList<Integer>(), initial = new ArrayList<Integer>();
	IntegerBounds bounds;

	@Inject
	public BufferOptProblem(@Constant(value = "inputfile") String inputfile) {
		try (BufferedReader br = new BufferedReader(new FileReader(inputfile))) {
			String s;
			while ((s = br.readLine()) != null) {
				if (s.indexOf('#') >= 0) s = s.substring(0, s.indexOf('#'));
				StringTokenizer st = new StringTokenizer(s);
				if (!st.hasMoreTokens()) continue;
				String item = st.nextToken();
				if (item.equals("processor")) {
					int id = Integer.parseInt(st.nextToken());
					while (memoryOf.size() <= id) memoryOf.add(0);
					memoryOf.set(id, Integer.parseInt(st.nextToken()));
				}
				else if (item.equals("task")) {
					taskName.add(st.nextToken());
					taskProcessor.add(Integer.parseInt(st.nextToken()));
					taskTime.add(Double.parseDouble(st.nextToken()));
				}
				else if (item.equals("channel")) {
					from.add(taskName.indexOf(st.nextToken()));
					to.add(taskName.indexOf(st.nextToken()));
					tokenSize.add(Integer.parseInt(st.nextToken()));
					initial.add(st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : 0);
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot read " + inputfile, e);
		}
		int[] lower = new int[from.size()], upper = new int[from.size()];
		for (int c = 0; c < from.size(); c++) {
			lower[c] = Math.max(1, initial.get(c));
			upper[c] = Math.max(lower[c], MAX_TOKENS);
		}
		bounds = new IntegerBounds(lower, upper);
	}

	@Override
	public IntegerGenotype create() {
		IntegerGenotype g = new IntegerGenotype(bounds);
		g.init(random, from.size());
		return g;
	}

	@Override
	public int[] decode(IntegerGenotype g) {
		int[] capacity = new int[g.size()];
		for (int c = 0; c < capacity.length; c++) capacity[c] = g.get(c);
		return capacity;
	}

	@Override
	public Objectives evaluate(int[] capacity) {
		Objectives objectives = new Objectives();
		int[] used = new int[memoryOf.size()];
		int total = 0;
		for (int c = 0; c < capacity.length; c++) {
			int bytes = capacity[c] * tokenSize.get(c);
			used[taskProcessor.get(to.get(c))] += bytes;
			total += bytes;
		}
		double p = period(capacity);
		boolean feasible = p >= 0;
		for (int i = 0; i < used.length; i++) {
			if (used[i] > memoryOf.get(i)) feasible = false;
		}
		if (feasible) {
			objectives.add(period, p);
			objectives.add(memory, total);
		} else {
			objectives.add(period, Objective.INFEASIBLE);
			objectives.add(memory, Objective.INFEASIBLE);
		}
		return objectives;
	}

	/** time per frame of a self-timed run of FRAMES frames, -1 on a deadlock */
	double period(int[] capacity) {
		int tasks = taskName.size();
		int[] fired = new int[tasks];
		boolean[] running = new boolean[tasks];
		int[] tokens = new int[capacity.length];
		int[] reserved = new int[capacity.length];
		for (int c = 0; c < capacity.length; c++) tokens[c] = initial.get(c);
		int[] runs = new int[memoryOf.size()];
		double[] ends = new double[memoryOf.size()];
		for (int i = 0; i < runs.length; i++) runs[i] = -1;
		double time = 0;
		while (true) {
			// idle processors start their ready task with the fewest frames done
			for (int t = 0; t < tasks; t++) {
				int pr = taskProcessor.get(t);
				if (runs[pr] >= 0 || running[t] || fired[t] == FRAMES || !ready(t, capacity, tokens, reserved)) continue;
				int best = t;
				for (int u = t + 1; u < tasks; u++) {
					if (taskProcessor.get(u) == pr && !running[u] && fired[u] < fired[best] && ready(u, capacity, tokens, reserved)) best = u;
				}
				for (int c = 0; c < capacity.length; c++) {
					if (from.get(c) == best) reserved[c]++;
				}
				running[best] = true;
				runs[pr] = best;
				ends[pr] = time + taskTime.get(best);
			}
			double next = Double.POSITIVE_INFINITY;
			for (int i = 0; i < runs.length; i++) {
				if (runs[i] >= 0 && ends[i] < next) next = ends[i];
			}
			if (next == Double.POSITIVE_INFINITY) break;
			time = next;
			for (int i = 0; i < runs.length; i++) {
				if (runs[i] < 0 || ends[i] > time) continue;
				int t = runs[i];
				for (int c = 0; c < capacity.length; c++) {
					if (to.get(c) == t) tokens[c]--;
					if (from.get(c) == t) {
						reserved[c]--;
						tokens[c]++;
					}
				}
				fired[t]++;
				running[t] = false;
				runs[i] = -1;
			}
		}
		for (int t = 0; t < tasks; t++) {
			if (fired[t] < FRAMES) return -1;
		}
		return time / FRAMES;
	}

	boolean ready(int t, int[] capacity, int[] tokens, int[] reserved) {
		for (int c = 0; c < capacity.length; c++) {
			if (to.get(c) == t && tokens[c] < 1) return false;
			if (from.get(c) == t && tokens[c] + reserved[c] >= capacity[c]) return false;
		}
		return true;
	}
}
