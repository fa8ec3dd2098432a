package cf.app.net.example;

/**
 * The objective that OptimizingNet minimises: the sample itself, so lower samples are better.
 */
class Objective {

	static double value(double sample) {
		return sample;
	}
}
