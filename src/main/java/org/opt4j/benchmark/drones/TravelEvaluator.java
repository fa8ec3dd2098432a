/*
 * Sums straight-line distances, in cells, from each drone's start cell to the placement cell of
 * the same index; start cells are parsed once from the injected position text.
 */
package org.opt4j.benchmark.drones;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.opt4j.benchmark.dronesOpt.Placement;
import org.opt4j.benchmarks.queens.QueensProblem;
import org.opt4j.core.Objective;
import org.opt4j.core.Objective.Sign;
import org.opt4j.core.Objectives;
import org.opt4j.core.problem.Evaluator;
import org.opt4j.core.start.Constant;

import com.google.inject.Inject;

/**
 * The distance (in cells) the drones fly from their positions to the cells of the placement.
 */
public class TravelEvaluator implements Evaluator<Placement> {

	protected final int size;
	protected final List<Integer> position;
	protected final Objective distance = new Objective("distance", Sign.MIN);

	@Inject
	public TravelEvaluator(QueensProblem problem, @Constant(value = "position", namespace = QueensProblem.class) String position) {
		size = problem.size();
		this.position = cells(position);
	}

	// the cells of a list as "[3, 12, 40]"
	public static List<Integer> cells(String list) {
		List<Integer> cells = new ArrayList<Integer>();
		// Brackets, commas and spaces are delimiters, so "[]" gives an empty list and any other
		// token makes parseInt throw.
		StringTokenizer st = new StringTokenizer(list, "[], ");
		while (st.hasMoreTokens()) {
			cells.add(Integer.parseInt(st.nextToken()));
		}
		return cells;
	}

	@Override
	public Objectives evaluate(Placement placement) {
		double sum = 0;
		// Pairs stop at the shorter list.
		for (int i = 0; i < position.size() && i < placement.cells.size(); i++) {
			int from = position.get(i), to = placement.cells.get(i);
			// Cell c is row c / size, column c % size; with size 10, from 3 to 12 gives hypot(0 -
			// 1, 3 - 2), about 1.41.
			sum += Math.hypot(from / size - to / size, from % size - to % size);
		}
		Objectives result = new Objectives();
		result.add(distance, sum);
		return result;
	}
}
