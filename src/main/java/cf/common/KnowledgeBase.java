/*
 * Holds knowledge items in a list whose public methods lock the list. An incoming item first
 * removes related items it replaces and is then appended. The ignore and fresh methods report
 * whether an existing item already subsumes or replaces a new one. Expired items are pruned either
 * for one related item or across the whole list. The additions flag is set by every update and
 * cleared by done().
 */
package cf.common;

import cf.api.ApplicationKnowledge;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.ListIterator;

/** A class to allow scanning and quick replacement of shared knowledge items. */
public class KnowledgeBase extends LinkedList<ApplicationKnowledge> implements Serializable {

	/**
	 * Removing before adding means an item that k replaces is dropped before k joins the list; the
	 * flag is set even when nothing was removed.
	 */
	public synchronized void update(ApplicationKnowledge k){
		remove(k);
		add(k);
		additions = true;	
	}
	
	public synchronized void remove(ApplicationKnowledge k) {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			// onReplaced runs on each dropped item before it is unlinked.
			if (e.related(k) && k.replaces(e)) {
				e.onReplaced();
				li.remove();
			}
		}
	}
		
	public synchronized ApplicationKnowledge ignore(ApplicationKnowledge k) {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			// The first match is returned; null means no existing item makes k redundant.
			if (e.related(k) && (e.subsumes(k) || e.replaces(k))) return e;
		}
		return null;
	}
	
	public synchronized void removeExpiredKnowledge(ApplicationKnowledge k) {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			// Only items that are both related to k and expired are removed.
			if (e.related(k) && e.expired()) li.remove();
		}
	}
	
	public synchronized void removeExpiredKnowledge() {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			if (e.expired()) li.remove();
		}
	}
	
	public boolean additions = false;

	
	/** reset the flag marking new additions to this knowledge base */
	public void done(){
		additions=false;
	}
	
	public boolean additions(){
		return additions;
	}
	
	public boolean fresh(ApplicationKnowledge k) { // checks if a knowledge item is fresh or duplicate
		// An empty base always reports a new item as fresh.
		if (ignore(k) == null) return true; else return false;
	}
	
	public void print() {
		for (ApplicationKnowledge k: this) {
			k.print();
		}
	}
	
}
