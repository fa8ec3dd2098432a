package pado.api;

import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.util.Set;

import org.opt4j.core.optimizer.Archive;
import org.opt4j.core.optimizer.IndividualCompleter;
import org.opt4j.core.optimizer.Iteration;
import org.opt4j.core.optimizer.IterativeOptimizer;
import org.opt4j.core.optimizer.Optimizer;
import org.opt4j.core.optimizer.OptimizerIterationListener;

/**
 * Opt4J task run in sharing periods: init_p() sets the optimiser up once, then each execute_p()
 * runs one period of generations (the optimiser's iteration count) on the same population, so
 * individuals migrated into it between periods take part in the next one.
 */
public class Opt4JTask extends org.opt4j.core.start.Opt4JTask {

	IterativeOptimizer iterative;
	Population population;
	Archive archive;
	IndividualCompleter completer;
	Iteration iteration;
	Set<OptimizerIterationListener> listeners;

	public Opt4JTask(boolean closeOnStop) {
		super(closeOnStop);
	}

	public void init_p() throws Exception {
		// the optimiser works on the project's population
		modules.add(new AbstractModule() {
			@Override
			protected void configure() {
				bind(org.opt4j.core.optimizer.Population.class).to(Population.class);
			}
		});
		open();
		optimizer = injector.getInstance(Optimizer.class);
		iterative = injector.getInstance(IterativeOptimizer.class);
		population = injector.getInstance(Population.class);
		archive = injector.getInstance(Archive.class);
		completer = injector.getInstance(IndividualCompleter.class);
		iteration = injector.getInstance(Iteration.class);
		listeners = injector.getInstance(Key.get(new TypeLiteral<Set<OptimizerIterationListener>>() {}));
		iterative.initialize();
	}

	public void execute_p() throws Exception {
		for (int i = 0; i < iteration.max(); i++) {
			iterative.next();
			completer.complete(population);
			archive.update(population);
			iteration.next();
			for (OptimizerIterationListener l : listeners) {
				l.iterationComplete(iteration.value());
			}
		}
	}
}
