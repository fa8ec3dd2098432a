/*
 * LinkedList of names with set-like helpers for copying, adding without duplicates and comparing
 * contents.
 */
package api.app.computing;

import java.util.LinkedList;

/**
 * 
 * list of strings
 *
 */
@SuppressWarnings("serial")
class StringList extends LinkedList<String> {
	
	public StringList copy() {
		StringList l = new StringList();
		for (String n : this)
			l.add(n); 
		return l;
	}
	
	@Override
	public String toString() {
		// Joins elements with commas, so A and B give "A, B"; an empty list yields null.
		String r = null;
		for (String pn : this) {
			if (r == null) r = "";
			else r = r+", ";
			r = r+pn;
		}
		return r;
	}
	
	public boolean addOnce(String s) {
		if (contains(s)) return false;
		else {
			add(s);
			return true;
		}
	}
	
	public boolean addOnce(StringList l) { // return true if changed
		boolean changed = false;
		for (String s : l) {
			// Reports a change if at least one element was new.
			if (addOnce(s)) changed = true;
		}
		return changed;
	}
	
	public boolean sublist(StringList l) {
		// True when each element here is also in l; an empty list is a sublist of any list.
		for (String n : this)
			if (!l.contains(n)) 
				return false;
		return true;
	}
	
	public boolean equal(StringList l) {
		if (sublist(l) && l.sublist(this)) return true; else return false;
	}
}
