package api;

import java.util.Random;

public class Dist {

  private Random rand;

  public Dist(long seed) {
    rand = new Random(seed);
  }
  
  /**
   * Shared generator seeded from the wall clock, so its samples differ between runs; use new
   * Dist(seed) to repeat them.
   */
  public static Dist dist = new Dist(System.currentTimeMillis());

  public int sampleInt() {
    return rand.nextInt();
  }

  public long sampleLong() {
    return rand.nextLong();
  }

  // uniform distribution on integers l to u-1
  public int sampleUniform(int l, int u) {
    // u must exceed l or nextInt throws IllegalArgumentException; e.g. (3, 6) yields 3, 4 or 5.
    return l + rand.nextInt(u - l);
  }

  public double sampleUniform(double l, double u) {
    return l + rand.nextDouble() * (u - l);
  }

  public boolean sampleBerWithP(double p) {
    if (rand.nextDouble() < p) return true;
    else return false;
  }

  // negative exponential distribution with mean m
  public double sampleExpWithMean(double m) {
    // If nextDouble returns 0.0 the sample is positive infinity.
    return m * - Math.log(rand.nextDouble());
  }

  // negative exponential distribution with rate r
  public double sampleExpWithRate(double r) {
    return -Math.log(rand.nextDouble()) / r;
  }
}
