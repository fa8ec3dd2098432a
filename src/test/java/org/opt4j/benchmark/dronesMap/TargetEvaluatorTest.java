package org.opt4j.benchmark.dronesMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.opt4j.benchmark.dronesOpt.QueensDecoder;
import org.opt4j.benchmark.dronesOpt.QueensEvaluator;
import org.opt4j.benchmarks.queens.QueensProblem;
import org.opt4j.core.Objective;
import org.opt4j.core.Objectives;
import org.opt4j.core.common.random.Rand;
import org.opt4j.core.genotype.PermutationGenotype;

import org.junit.Test;

/**
 * The mapping objectives of the map job: drones on cells 0 and 1 of an 8 x 8 grid, mapped to the
 * target cells 5 and 6 (drone i to the i-th cell of the genotype).
 */
public class TargetEvaluatorTest {

	QueensProblem problem = new QueensProblem(8, 1, 0);
	QueensDecoder decoder = new QueensDecoder(problem, 2, new Rand(0) {});
	TargetEvaluator evaluator = new TargetEvaluator(problem, new QueensEvaluator(problem), "[0, 1]", "[5, 6, 7]", 2);

	Objectives evaluate(Integer... cells) {
		PermutationGenotype<Integer> genotype = new PermutationGenotype<Integer>(Arrays.asList(cells));
		return evaluator.evaluate(decoder.decode(genotype));
	}

	Object value(Objectives objectives, String name) {
		for (Objective o : objectives.getKeys()) {
			if (o.getName().equals(name)) return objectives.get(o).getValue();
		}
		throw new AssertionError(name);
	}

	@Test
	public void mappingToAllTargetCellsCountsTravelAndCosts() {
		// drone 0 from cell 0 to 6 (6 cells), drone 1 from cell 1 to 5 (4 cells)
		Objectives o = evaluate(6, 5, 7, 0, 1);
		assertEquals(0, value(o, "missed"));
		assertEquals(10.0, (Double) value(o, "distance"), 1e-9);
		assertEquals(problem.costs(0, 0, 6) + problem.costs(0, 0, 5), value(o, "sum0"));
	}

	@Test
	public void mappingThatLeavesATargetCellIsInfeasible() {
		Objectives o = evaluate(6, 7, 5, 0, 1);
		assertEquals(1, value(o, "missed"));
		assertNull(value(o, "distance"));
		assertNull(value(o, "sum0"));
	}
}
