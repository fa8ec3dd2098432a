/*
 * Groups a title and a list of engine ids under a random id. Equality and hashing use only the id,
 * so two sessions with the same id are equal whatever their title or engines.
 */
package cf.app.brainmap;

import cf.real.CyberEngineIdList;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Iterator;

public class Session implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	private static final SecureRandom IDS = new SecureRandom();
	
	public String id;
	public String title;
	public CyberEngineIdList engines;
	
	public Session(String title, CyberEngineIdList engines) {
		// The id is the decimal text of a random long, so sessions made in the same millisecond differ.
		this.id = Long.toString(IDS.nextLong());
		this.title = title;
		this.engines = engines;
	}
	
	/**
	 * Starts the new list with the creator as its only engine.
	 */
	public Session(String title, long creator) {
		this(title, new CyberEngineIdList());
		addEngine(creator);
	}
	
	public boolean addEngine(long engine) { return engines.add(engine); }
	public boolean removeEngine(long engine) { return engines.remove(engine); }
	/**
	 * Swaps in a new empty list, so a list taken earlier from the public field keeps its contents.
	 */
	public void removeAllEngines() { this.engines = new CyberEngineIdList(); }
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof Session) {
			Session s = (Session)o;
			if (this.id.equals(s.id)) { 
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
	public boolean contains(long engine) {
		return engines.contains(engine);
	}

	/**
	 * True when every id in the given list is in this session; an empty list gives true.
	 */
	public boolean contains(CyberEngineIdList engines) {
		for (Long e : engines) {
			if (!contains(e))
				return false;
		}
		return true;
	}
	
	public int size() { return engines.size(); }

	public Iterator<Long> engines() { return engines.iterator(); }
	
	@Override
	public String toString() {
		return "Session[" + id + "](" + engines.size() + ") " + title;
	}
	
	@Override
	public Session clone() {
		try {
			// super.clone copies fields shallowly, so the engine list is rebuilt and changes to
			// the copy's engines leave this session's list alone.
			Session copy = (Session) super.clone();
			if (engines != null) {
				copy.engines = new CyberEngineIdList();
				for (Long e : engines)
					copy.engines.add(e);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
}
