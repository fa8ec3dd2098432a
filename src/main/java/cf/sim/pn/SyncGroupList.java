package cf.sim.pn;

import java.util.LinkedList;

// SyncGroupList is a bag of SyncGroups
class SyncGroupList extends LinkedList<SyncGroup> {

	// print routine
	public void print() {
		for (SyncGroup s:this)
			s.print();
	}
}
