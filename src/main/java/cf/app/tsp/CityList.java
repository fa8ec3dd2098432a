/*
 * A linked list of City values whose helpers match cities by name and both coordinates, by name
 * alone, or by coordinates alone, rather than by object identity.
 */
package cf.app.tsp;

import java.util.Iterator;
import java.util.LinkedList;

@SuppressWarnings("serial")
class CityList extends LinkedList<City>{

	CityList(){
		super();
	}
	
	CityList(CityList l){
		super(l);
	}

	boolean contains(City other){
		for (int i=0;i<size();i++){
			City c = get(i);
			if (c.name==other.name && c.x==other.x && c.y==other.y)
				return true;
		}
		return false;
	}
	
	boolean contains(int name){
		for (int i=0;i<size();i++){
			City c = get(i);
			if (c.name==name )
				return true;
		}
		return false;
	}
	/**
	 * True only if every city of other_cl is here; an empty other_cl gives true.
	 */
	boolean containsAll(CityList other_cl){
		Iterator<City> iterator = other_cl.iterator();
		while (iterator.hasNext())
			if (!this.contains(iterator.next()))
				return false;
		return true;
	}
	/**
	 * True if any city of other_cl is here; an empty other_cl gives false.
	 */
	boolean contains(CityList other_cl){
		Iterator<City> iterator = other_cl.iterator();
		while (iterator.hasNext())
			if (this.contains(iterator.next()))
				return true;
		return false;
	}
	/**
	 * Removes only the first match; no match leaves the list unchanged.
	 */
	void remove(City other){
		for (int i=0;i<size();i++){
			City c = get(i);
			if (c.name==other.name && c.x==other.x && c.y==other.y){
				remove(i);
				return;
			}
		}	
	}
	
	void remove(CityList other_cl){
		for (int i=0;i<other_cl.size();i++){
			City c = other_cl.get(i);
			remove(c);			
		}
	}
	
	/**
	 * Skips cities already present, so the same city from other_cl is never added twice.
	 */
	void addAll(CityList other_cl){
		for (City other_c:other_cl){
			if (!contains(other_c))
				add(other_c);
		}	
	}
	
	/**
	 * Matches on coordinates alone; returns the removed city, or null if none sits exactly at (x,
	 * y).
	 */
	City remove(double x, double y){
		for (int i=0;i<size();i++){
			City c = get(i);
			if ( c.x==x && c.y==y){
				return remove(i);
			}
		}
		return null;
	}
	
	City get(double x, double y){
		for (int i=0;i<size();i++){
			City c = get(i);
			if ( c.x==x && c.y==y ){
				return c;
			}
		}
		return null;
	}
	
	City get_with_name(int name){
		for (int i=0;i<size();i++){
			City c = get(i);
			if ( c.name==name){
				return c;
			}
		}
		return null;
	}
	
	// the duplication doesn't count
	boolean equals(CityList other_cl){
		if (this.containsAll(other_cl) && other_cl.containsAll(this))
			return true;
		else 
			return false;
	}
	
	/**
	 * Unlike equals, needs equal size and the same city at every position.
	 */
	boolean sameOrder(CityList other_cl){
		if (size()!=other_cl.size())
			return false;
		
		for (int i=0;i<size();i++){
			City c = get(i);
			City o = other_cl.get(i);
			if ( c.x!=o.x || c.y!=o.y || c.name!=o.name)
				return false;
		}
		
		return true;
	}
}
