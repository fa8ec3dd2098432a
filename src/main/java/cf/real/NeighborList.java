package cf.real;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class NeighborList extends HashSet<NeighborInfo>{
	HashMap<Long, Double> lastHeard = new HashMap<Long, Double>(); //time a neighbor was last heard of, by engine id

	//adds a neighbor, or renews it; what was heard directly is not replaced by what was heard over more hops
	void refresh(NeighborInfo ni, boolean direct, double time) {
		if (direct || get(ni.CyberEngineId()) == null) {
			remove(ni);
			add(ni);
		}
		lastHeard.put(ni.CyberEngineId(), time);
	}

	NeighborInfo get(long id) {
		Iterator<NeighborInfo> ni_iter = iterator();
		while (ni_iter.hasNext()) {
			NeighborInfo ni = ni_iter.next();
			if (ni.CyberEngineId() == id) return ni;
		}
		return null;
	}

	//removes the neighbors not heard of since time
	void removeExpired(double time) {
		Iterator<NeighborInfo> ni_iter = iterator();
		while (ni_iter.hasNext()) {
			NeighborInfo ni = ni_iter.next();
			if (lastHeard.get(ni.CyberEngineId()) < time) {
				ni_iter.remove();
				lastHeard.remove(ni.CyberEngineId());
			}
		}
	}
}
