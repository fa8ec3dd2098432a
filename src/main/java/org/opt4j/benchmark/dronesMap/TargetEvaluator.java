/*
 * Counts the target cells a placement leaves free, then gathers the inherited travel distance and
 * the per-dimension cost sums, keeping their values only when no target cell is free.
 */
package org.opt4j.benchmark.dronesMap;

import java.util.List;

import org.opt4j.benchmark.drones.TravelEvaluator;
import org.opt4j.benchmark.dronesOpt.Placement;
import org.opt4j.benchmark.dronesOpt.QueensEvaluator;
import org.opt4j.benchmarks.queens.QueensProblem;
import org.opt4j.core.Objective;
import org.opt4j.core.Objective.Sign;
import org.opt4j.core.Objectives;
import org.opt4j.core.start.Constant;

import com.google.inject.Inject;

/**
 * The number of target cells no drone is mapped to; the travel distance and the cell costs of a
 * mapping count only when it takes all of them (infeasible otherwise).
 */
public class TargetEvaluator extends TravelEvaluator {

	protected final QueensEvaluator costs;
	protected final List<Integer> target;
	protected final int queens;
	protected final Objective missed = new Objective("missed", Sign.MIN);

	@Inject
	public TargetEvaluator(QueensProblem problem, QueensEvaluator costs,
			@Constant(value = "position", namespace = QueensProblem.class) String position,
			@Constant(value = "target", namespace = QueensProblem.class) String target,
			@Constant(value = "queens", namespace = QueensProblem.class) int queens) {
		super(problem, position);
		this.costs = costs;
		this.target = cells(target);
		this.queens = queens;
	}

	@Override
	public Objectives evaluate(Placement placement) {
		int free = 0;
		// Only the first queens target entries are cells to occupy; the rest of the permutation is
		// ignored, and a shorter target list checks fewer cells.
		for (int i = 0; i < queens && i < target.size(); i++) {
			if (!placement.cells.contains(target.get(i))) {
				free++;
			}
		}
		// values holds distance from the superclass plus one sum objective per dimension from
		// costs.
		Objectives values = super.evaluate(placement);
		values.addAll(costs.evaluate(placement));
		Objectives result = new Objectives();
		// With even one free cell, distance and every sum become INFEASIBLE, while missed still
		// carries the count, for example 1.
		for (Objective o : values.getKeys()) {
			result.add(o, free == 0 ? values.get(o) : Objective.INFEASIBLE);
		}
		result.add(missed, free);
		return result;
	}
}
