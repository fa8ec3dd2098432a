package org.opt4j.benchmark.drones;

import org.opt4j.benchmarks.queens.QueensProblem;
import org.opt4j.core.config.annotations.Info;

/**
 * Placement of drones on the grid (see dronesOpt) that also counts the way the drones fly: drone i
 * stands on the i-th cell of the position list (text as "[3, 12, 40]") and flies to the i-th
 * occupied cell of the placement.
 */
@Info("Placement of drones on a grid, spread like queens, and their travel to it.")
public class QueensModule extends org.opt4j.benchmark.dronesOpt.QueensModule {

	protected String position = "[]";

	public void setPosition(String position) {
		this.position = position;
	}

	@Override
	public void config() {
		super.config();
		bindConstant("position", QueensProblem.class).to(position);
		addEvaluator(TravelEvaluator.class);
	}
}
