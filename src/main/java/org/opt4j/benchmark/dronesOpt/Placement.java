package org.opt4j.benchmark.dronesOpt;

import java.util.ArrayList;
import java.util.List;

import org.opt4j.benchmarks.queens.QueensBoard;

/**
 * The board of a placement, with its occupied cells in the order of the genotype (drone i on
 * cells.get(i)).
 */
public class Placement extends QueensBoard {

	public final List<Integer> cells = new ArrayList<Integer>();

	public Placement(int size) {
		super(size);
	}
}
