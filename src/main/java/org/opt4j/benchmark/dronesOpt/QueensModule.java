package org.opt4j.benchmark.dronesOpt;

import org.opt4j.benchmarks.queens.QueensErrorEvaluator;
import org.opt4j.benchmarks.queens.QueensProblem;
import org.opt4j.core.config.annotations.Info;
import org.opt4j.core.config.annotations.Order;
import org.opt4j.core.start.Constant;

/**
 * Placement of a number of drones (queens) on the cells of a size x size grid, spread like
 * queens: the genotype is a permutation of all grid cells (cell c is row c / size, column c % size)
 * whose first queens entries are the occupied cells. Objectives: the queens error of the board and
 * one cost sum per dimension (the cell costs of the queens problem generated from the seed).
 */
@Info("Placement of drones on a grid, spread like queens.")
public class QueensModule extends org.opt4j.benchmarks.queens.QueensModule {

	@Info("The number of drones (queens).")
	@Order(3)
	@Constant(value = "queens", namespace = QueensProblem.class)
	protected int queens = 8;

	public int getQueens() {
		return queens;
	}

	public void setQueens(int queens) {
		this.queens = queens;
	}

	@Override
	public void config() {
		bind(QueensProblem.class).in(SINGLETON);
		bindProblem(QueensDecoder.class, QueensDecoder.class, QueensEvaluator.class);
		addEvaluator(QueensErrorEvaluator.class);
	}
}
