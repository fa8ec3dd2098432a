/*
 * Holds a locked list of application knowledge in which each new entry displaces the older related
 * entries it replaces. fresh reports whether an entry is already held. The additions flag stays
 * true after any update until done clears it.
 */
package lf.api;

import cf.api.ApplicationKnowledge;

import java.util.LinkedList;
import java.util.ListIterator;

public class AppKnowledgeBase extends LinkedList<ApplicationKnowledge> {

	public synchronized void update(ApplicationKnowledge k) {
		// This overload is picked over LinkedList.remove(Object) because it is more specific. It
		// drops only the related entries that k replaces.
		remove(k);
		add(k);
		additions = true;
	}

	public synchronized void remove(ApplicationKnowledge k) {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			if (e.related(k)) {
				if (k.replaces(e))
					li.remove();
			}
		}
	}

	public synchronized ApplicationKnowledge ignore(ApplicationKnowledge k) {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			if (e.related(k)) {
				// Returns the first related entry that subsumes or replaces k. A null result means
				// k is new, which fresh relies on.
				if (e.subsumes(k) || e.replaces(k))
					return e;
			}
		}
		return null;
	}

	public synchronized void removeExpiredKnowledge(ApplicationKnowledge k) {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			if (e.related(k)) {
				if (e.expired())
					li.remove();
			}
		}
	}

	public synchronized void removeExpiredKnowledge() {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			if (e.expired())
				li.remove();
		}
	}

	/**
	 * Set by update and cleared only by done. done and additions() read and write it without the
	 * lock.
	 */
	boolean additions = false;

	public void done() {
		additions = false;
	}

	public boolean additions() {
		return additions;
	}

	/* check if ApplicationKnowledge is not already represented */
	public boolean fresh(ApplicationKnowledge k) {
		if (ignore(k) == null)
			return true;
		return false;
	}

	/* print knowledge base */
	void print() {
		for (ApplicationKnowledge k : this)
			k.print();
	}
}
