/*
 * Wraps an Opt4J individual and an integer id as knowledge that engines exchange. related,
 * replaces and subsumes compare two instances by class, id, objective keys and objective values,
 * then by creation time and creator. The individual field is transient, so writeObject and
 * readObject carry it by hand. They send its genotype as plain arrays (a salesman tour as
 * coordinates, an integer genotype as values and bounds) with each objective's name, sign and
 * value. The receiver rebuilds the tour from its own cities via SalesmanModule.city.
 */
package pado.api;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.opt4j.core.Genotype;
import org.opt4j.core.Individual;
import org.opt4j.core.Objective;
import org.opt4j.core.Objective.Sign;
import org.opt4j.core.Objectives;
import org.opt4j.core.Value;
import org.opt4j.core.genotype.IntegerBounds;
import org.opt4j.core.genotype.IntegerGenotype;
import org.opt4j.core.genotype.PermutationGenotype;
import org.opt4j.tutorial.SalesmanModule;
import org.opt4j.tutorial.salesman.SalesmanProblem.City;

/*
 * declaration of knowledge class
 * holding the best individual found, together with an id
 */
public class BestIndividualKnowledge extends ApplicationKnowledge {
	/**
	 * Left null by the first two constructors; then logRepLong prints no objectives and
	 * writeObject writes only a false flag.
	 */
	transient Individual individual;
	int id;

	public Individual individual() {
		return individual;
	}

	public int id() {
		return id;
	}

	public BestIndividualKnowledge(CyberApplication creator,
			double timeToExpire) {
		super(creator, timeToExpire);
		// -1 marks that no id was given.
		id = -1;
	}

	public BestIndividualKnowledge(CyberApplication creator,
			double timeToExpire, int id) {
		super(creator, timeToExpire);
		this.id = id;
	}

	public BestIndividualKnowledge(CyberApplication creator,
			double timeToExpire, Individual individual, int id) {
		super(creator, timeToExpire);
		this.individual = individual;
		this.id = id;
	}

	// return if this knowledge is related with k
	@Override
	public boolean related(ApplicationKnowledge k) {
		// Exact class match, so a subclass instance is not related.
		if (this.getClass() == k.getClass()) {
			return true;
		}
		return false;
	}

	// return if this knowledge replaces the content of k
	@Override
	public boolean replaces(ApplicationKnowledge k) {
		// The caller must pass a BestIndividualKnowledge, and both individuals must be set, or the
		// cast or getObjectives throws.
		BestIndividualKnowledge bik = (BestIndividualKnowledge) k;

		Objectives other = bik.individual.getObjectives();
		Objectives mine = individual.getObjectives();
		
		// Differing ids or objective sets never replace; otherwise dominance wins, then for equal
		// objectives the later creation time wins. For example, a time of 5.0 replaces 3.0, and at
		// equal times the creator ordering lower by compareTo wins.
		if (bik.id != this.id) {
			return false;
		} 
		else if (!mine.getKeys().equals(other.getKeys())) {
			return false;
		} 
		
		else if (mine.dominates(other)) {
			return true;
		} else if (mine.isEqual(other) && creationTime() > bik.creationTime()) {
			return true;
		}
		// break ties by comparing the creators
		else if (mine.isEqual(other)
				&& creationTime() == bik.creationTime()
				&& creator().compareTo(bik.creator()) < 0) {
			return true;
		}

		return false;
	}

	// return if this knowledge makes k obsolete
	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		BestIndividualKnowledge bik = (BestIndividualKnowledge) k;

		Objectives other = bik.individual.getObjectives();
		Objectives mine = individual.getObjectives();
		
		// True only for the same id, equal objectives, the same creation time and an equal
		// creator, so in effect the same knowledge twice.
		if (bik.id != this.id) {
			return false;
		} 
		else if (!mine.getKeys().equals(other.getKeys())) {
			return false;
		} 
		else if (mine.isEqual(other) && this.creationTime() == bik.creationTime()
				&& creator().equals(bik.creator())) {
			return true;
		}
		return false;
	}

	@Override
	public String logRepLong() {
		if (this.individual == null) {
			return creationTime() + " by " + creator() +  " (id:" + this.id + ")";
		}
		if(isFeasible(this.individual.getObjectives())){
			return creationTime() + " by " + creator() +  " (id:" + this.id + ") " + individual.getObjectives();
		}
		return "INFEASIBLE";
	}

	@Override
	public String toString() {
		return logRepLong();
	}

	// feasible when no objective has the value INFEASIBLE (Opt4J 3 keeps it as a value of null)
	static boolean isFeasible(Objectives objectives) {
		for (Value<?> v : objectives.getValues()) {
			// Both forms of infeasibility are checked: the INFEASIBLE constant and a null inner
			// value.
			if (v == Objective.INFEASIBLE || v.getValue() == null) return false;
		}
		return true;
	}

	// to other engines the individual goes as its genotype in plain values (see plain) and its objective values
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The flag tells readObject whether an individual follows; the order of writes here must
		// match the order of reads there.
		out.writeBoolean(individual != null);
		if (individual == null) return;
		out.writeObject(plain(individual.getGenotype()));
		Objectives objectives = individual.getObjectives();
		out.writeInt(objectives.size());
		for (Objective o : objectives.getKeys()) {
			out.writeObject(o.getName());
			out.writeObject(o.getSign());
			// The value is null for an infeasible objective; readObject turns null back into
			// INFEASIBLE.
			out.writeObject(objectives.get(o).getValue());
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (!in.readBoolean()) return;
		individual = new Individual() {};
		individual.setGenotype(genotype(in.readObject()));
		Objectives objectives = new Objectives();
		for (int n = in.readInt(); n > 0; n--) {
			Objective o = new Objective((String) in.readObject(), (Sign) in.readObject());
			Object v = in.readObject();
			// An Integer stays an int value, and any other Number becomes a double.
			if (v == null) objectives.add(o, Objective.INFEASIBLE);
			else if (v instanceof Integer) objectives.add(o, (Integer) v);
			else objectives.add(o, ((Number) v).doubleValue());
		}
		individual.setObjectives(objectives);
	}

	// a tour as its cities' coordinates, an integer genotype as its values and bounds, others as they are
	static Object plain(Genotype g) {
		// The first element decides whether this is a City tour. A three-city tour becomes [x0,
		// y0, x1, y1, x2, y2].
		if (g instanceof PermutationGenotype && ((PermutationGenotype<?>) g).get(0) instanceof City) {
			PermutationGenotype<?> tour = (PermutationGenotype<?>) g;
			double[] xy = new double[2 * tour.size()];
			for (int i = 0; i < tour.size(); i++) {
				xy[2 * i] = ((City) tour.get(i)).getX();
				xy[2 * i + 1] = ((City) tour.get(i)).getY();
			}
			return xy;
		}
		if (g instanceof IntegerGenotype) {
			IntegerGenotype ig = (IntegerGenotype) g;
			// Row 0 holds the values, row 1 the lower bounds and row 2 the upper bounds, one
			// column per gene.
			int[][] v = new int[3][ig.size()];
			for (int i = 0; i < ig.size(); i++) {
				v[0][i] = ig.get(i);
				v[1][i] = ig.getLowerBound(i);
				v[2][i] = ig.getUpperBound(i);
			}
			return v;
		}
		return g;
	}

	// the genotype of plain values, a tour mapped onto this program's own cities
	static Genotype genotype(Object o) {
		if (o instanceof double[]) {
			double[] xy = (double[]) o;
			PermutationGenotype<City> tour = new PermutationGenotype<City>();
			// Reads coordinate pairs in tour order, so the array length must be even.
			for (int i = 0; i < xy.length; i += 2) tour.add(SalesmanModule.city(xy[i], xy[i + 1]));
			return tour;
		}
		if (o instanceof int[][]) {
			int[][] v = (int[][]) o;
			IntegerGenotype ig = new IntegerGenotype(new IntegerBounds(v[1], v[2]));
			for (int x : v[0]) ig.add(x);
			return ig;
		}
		// Anything else must already be a Genotype, or the cast throws.
		return (Genotype) o;
	}
}
