package pado.api;

import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.opt4j.core.Individual;

/**
 * The optimiser's population (bound by Opt4JTask.init_p) with the members PADO uses: migrated
 * individuals replace random members, and the convergence rate is the share of members that
 * bring nothing new: members weakly dominated by a member of the population at the previous call.
 */
@Singleton
public class Population extends org.opt4j.core.optimizer.Population {

	Random random = new Random();
	List<Individual> previous = new ArrayList<Individual>();

	public void randomReplace(Individual individual) {
		if (contains(individual)) return;
		if (!isEmpty()) {
			Iterator<Individual> it = iterator();
			for (int n = random.nextInt(size()); n > 0; n--) it.next();
			remove(it.next());
		}
		add(individual);
	}

	public double convergenceRate() {
		int same = 0;
		for (Individual i : this) {
			for (Individual p : previous) {
				if (p.getObjectives().weaklyDominates(i.getObjectives())) {
					same++;
					break;
				}
			}
		}
		double rate = isEmpty() ? 0.0 : (double)same / size();
		previous = new ArrayList<Individual>(this);
		return rate;
	}
}
