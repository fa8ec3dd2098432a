/*
 * Builds one minimised objective per problem dimension at construction and, for each placement,
 * adds up the problem's cost of every occupied cell under each dimension.
 */
package org.opt4j.benchmark.dronesOpt;

import java.util.ArrayList;
import java.util.List;

import org.opt4j.benchmarks.queens.QueensProblem;
import org.opt4j.core.Objective;
import org.opt4j.core.Objective.Sign;
import org.opt4j.core.Objectives;
import org.opt4j.core.problem.Evaluator;

import com.google.inject.Inject;

/**
 * One objective per dimension of the problem: the sum of the costs of the occupied cells.
 */
public class QueensEvaluator implements Evaluator<Placement> {

	protected final QueensProblem problem;
	protected final List<Objective> objectives = new ArrayList<Objective>();

	@Inject
	public QueensEvaluator(QueensProblem problem) {
		this.problem = problem;
		// Objectives are created once and looked up by index, so evaluate relies on dim staying as
		// it was here.
		for (int d = 0; d < problem.dim(); d++) {
			objectives.add(new Objective("sum" + d, Sign.MIN));
		}
	}

	@Override
	public Objectives evaluate(Placement placement) {
		int size = problem.size();
		Objectives result = new Objectives();
		for (int d = 0; d < problem.dim(); d++) {
			int sum = 0;
			for (int c : placement.cells) {
				// Cell indices are split back into row and column as c / size and c % size.
				sum += problem.costs(d, c / size, c % size);
			}
			result.add(objectives.get(d), sum);
		}
		return result;
	}
}
