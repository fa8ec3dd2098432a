package org.opt4j.benchmark.dronesMap;

import org.opt4j.benchmark.dronesOpt.QueensDecoder;
import org.opt4j.benchmarks.queens.QueensProblem;
import org.opt4j.core.config.annotations.Info;

/**
 * Mapping of the drones to a placement found before: the target (a permutation of the grid cells
 * whose first queens entries are the cells to occupy) and the drone positions are kept for every
 * module of this program, as the mapping app sets them on a module of its own and then builds the
 * optimisation anew. Objectives: the target cells left free, and the travel
 * distance and the cell costs of a mapping that takes them all.
 */
@Info("Mapping of drones to the cells of a placement.")
public class QueensModule extends org.opt4j.benchmark.drones.QueensModule {

	static String target = "[]";
	static String from = "[]";

	public void setTarget(String target) {
		QueensModule.target = target;
	}

	@Override
	public void setPosition(String position) {
		from = position;
	}

	@Override
	public void config() {
		bind(QueensProblem.class).in(SINGLETON);
		bindConstant("position", QueensProblem.class).to(from);
		bindConstant("target", QueensProblem.class).to(target);
		bindProblem(QueensDecoder.class, QueensDecoder.class, TargetEvaluator.class);
	}
}
