package cf.util;

import java.util.Random;

public class Dist {
	private Random rand;

	/**
	 * Clock-seeded, so runs differ; build a Dist with a fixed seed to reproduce a run.
	 */
	public static Dist dist = new Dist(System.currentTimeMillis());

	public Dist(long seed) {
		rand = new Random(seed);
	}

	// return int uniformly sampled from the interval [l,u)
	public int sampleUniform(int l, int u) {
		// u must be greater than l, or nextInt throws IllegalArgumentException.
		return l + rand.nextInt(u - l);
	}

	// Return double uniformly sampled from the interval [l,u).
	public double sampleUniform(double l, double u) {
		return l + rand.nextDouble() * (u - l);
	}

	// Sample from the Bernoulli distribution with mean p; return true
	// (yes) or false (no) with probabilities p and 1-p respectively.
	public boolean sampleBerWithP(double p) {
		if (rand.nextDouble() < p)
			return true;
		else
			return false;
	}

	public double sampleExpWithMean(double m) {
		return m * (-Math.log(rand.nextDouble()));
	}

	public double sampleExpWithRate(double r) {
		// Rate is the reciprocal of the mean: r = 2 gives mean 0.5.
		return -Math.log(rand.nextDouble()) / r;
	}

	public Random rand() {
		return rand;
	}
}
