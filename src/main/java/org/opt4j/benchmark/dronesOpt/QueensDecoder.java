/*
 * Acts as both creator and decoder: create shuffles the cell indices 0 to size * size - 1 with the
 * injected random source, and decode turns the first queens entries into occupied cells on a new
 * board, in genotype order.
 */
package org.opt4j.benchmark.dronesOpt;

import java.util.Random;

import org.opt4j.benchmarks.queens.QueensProblem;
import org.opt4j.core.common.random.Rand;
import org.opt4j.core.genotype.PermutationGenotype;
import org.opt4j.core.problem.Creator;
import org.opt4j.core.problem.Decoder;
import org.opt4j.core.start.Constant;

import com.google.inject.Inject;

/**
 * Creates random permutations of all size * size cells and puts a queen on each of the first
 * queens cells.
 */
public class QueensDecoder implements Creator<PermutationGenotype<Integer>>,
		Decoder<PermutationGenotype<Integer>, Placement> {

	protected final QueensProblem problem;
	protected final int queens;
	protected final Random random;

	@Inject
	public QueensDecoder(QueensProblem problem, @Constant(value = "queens", namespace = QueensProblem.class) int queens,
			Rand random) {
		this.problem = problem;
		this.queens = queens;
		this.random = random;
	}

	@Override
	public PermutationGenotype<Integer> create() {
		int size = problem.size();
		PermutationGenotype<Integer> genotype = new PermutationGenotype<Integer>();
		// Each cell index appears exactly once, so no two drones can share a cell.
		for (int c = 0; c < size * size; c++) {
			genotype.add(c);
		}
		genotype.init(random);
		return genotype;
	}

	@Override
	public Placement decode(PermutationGenotype<Integer> genotype) {
		int size = problem.size();
		Placement placement = new Placement(size);
		for (int i = 0; i < queens && i < genotype.size(); i++) {
			int c = genotype.get(i);
			// With size 8, cell 19 is row 2, column 3; the index is also kept in cells so
			// evaluators see drone order.
			placement.setQueen(c / size, c % size, true);
			placement.cells.add(c);
		}
		return placement;
	}
}
