package pado.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.opt4j.core.Individual;
import org.opt4j.core.Objective.Sign;
import org.opt4j.core.Objectives;

public class PopulationTest {

	static Individual individual(double distance) {
		Individual i = new Individual() {};
		Objectives o = new Objectives();
		o.add("distance", Sign.MIN, distance);
		i.setObjectives(o);
		return i;
	}

	@Test
	public void convergenceRateIsTheShareTheLastPopulationAlreadyCovers() {
		Population p = new Population();
		p.add(individual(10));
		p.add(individual(20));
		assertEquals(0.0, p.convergenceRate(), 1e-9);	// nothing to compare with yet
		assertEquals(1.0, p.convergenceRate(), 1e-9);	// unchanged: converged
		p.add(individual(30));	// worse than a member before: nothing new
		p.add(individual(5));	// better than every member before
		assertEquals(0.75, p.convergenceRate(), 1e-9);
	}

	@Test
	public void randomReplaceKeepsTheSizeAndTheMigrant() {
		Population p = new Population();
		p.add(individual(10));
		p.add(individual(20));
		p.add(individual(30));
		Individual migrant = individual(1);
		p.randomReplace(migrant);
		assertEquals(3, p.size());
		assertTrue(p.contains(migrant));
		p.randomReplace(migrant);	// already a member: nothing is replaced
		assertEquals(3, p.size());
	}
}
