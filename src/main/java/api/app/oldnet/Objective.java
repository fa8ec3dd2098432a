package api.app.oldnet;

/**
 * The objective that OptimizingTransition minimises: the sample itself, so lower samples are
 * better.
 */
class Objective {

	static double value(double sample) {
		return sample;
	}
}
