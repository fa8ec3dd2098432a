/*
 * A linked list of City values in which most lookups match a city by name and exact coordinates
 * rather than by reference. containsAll, addAll, equals and remove(CityList) are all built on
 * these matches. Each lookup scans with indexed get, which walks the LinkedList, so a scan costs
 * quadratic time in the list length.
 */
package cf.app.stage.mtsp;

import java.util.LinkedList;

class CityList extends LinkedList<City> {
    CityList() {}
    CityList(CityList cl) {super(cl);}
    
    boolean contains(City c){
	for (int i = 0; i < this.size(); i++) {
	    City c_ = this.get(i);
	    // Exact == on doubles: a city whose x or y differs only by rounding counts as absent.
	    if (c_.name == c.name && c_.x == c.x && c_.y == c.y) {
		return true;
	    }
	}
	return false;
    }
    
    boolean contains(int name) {
	for (int i = 0; i < this.size(); i++) {
	    City c_ = this.get(i);
	    if (c_.name == name) {
		return true;
	    }
	}
	return false;
    }

    boolean containsAll(CityList other_cl) {
	for(City other_c: other_cl) {
	    if( !this.contains(other_c) ) {
		return false;
	    }
	}
	return true;
    }

    // true if at least one city of other_cl is in this list
    boolean contains(CityList other_cl) {
	for(City other_c: other_cl) {
	    if( this.contains(other_c) ) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * With a City argument this overload is chosen over LinkedList.remove(Object). Only the first
     * match is removed, so duplicates stay.
     */
    void remove(City c) {
	for (int i = 0; i < this.size(); i++) {
	    City c_ = this.get(i);
	    if (c_.name == c.name && c_.x == c.x && c_.y == c.y) {
		// The int argument selects LinkedList.remove(int index), not this method.
		this.remove(i);
		break;
	    }
	}
    }

    void remove(CityList other_cl) {
	for(int i =0 ; i < other_cl.size(); i++) {
	    City c = other_cl.get(i);
	    this.remove(c);
	}
    }

    /**
     * Unlike LinkedList.addAll, it skips cities already present and returns nothing. A city
     * repeated within other_cl is added once, because the check sees the earlier addition.
     */
    void addAll(CityList other_cl) {
	for (City other_c : other_cl) {
	    if (!this.contains(other_c)){
		this.add(other_c);	    
	    }
	}
    }
    /**
     * Matches on coordinates alone and ignores names. Returns null when nothing matches.
     */
    City remove(double x, double y) {
	for (int i = 0; i < this.size(); i++) {
	    City c_ = this.get(i);
	    if (c_.x == x && c_.y == y) {
		return this.remove(i);
	    }
	}
	return null;
    }

    City get(double x, double y) {
	for (int i = 0; i < this.size(); i++) {
	    City c_ = this.get(i);
	    if (c_.x == x && c_.y == y) {
		return c_;
	    }
	}
	return null;
    }

    City get_with_name(int name) {
	for (int i = 0; i < this.size(); i++) {
	    City c = this.get(i);
	    if (c.name == name) {
		return c;
	    }
	}
	return null;
    }

    /**
     * Set-style equality that ignores order and repeat counts, so [1, 1, 2] equals [2, 1]. It
     * overloads equals(Object) rather than overriding it.
     */
    boolean equals(CityList other_cl) {
	if (this.containsAll(other_cl) && other_cl.containsAll(this)) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Compares position by position, so it respects order, unlike equals.
     */
    boolean sameOrder(CityList other_cl) {
	if (this.size() != other_cl.size()) {
	    return false;
	}
	for (int i = 0; i < this.size(); i++) {
	    City c = this.get(i);
	    City o = other_cl.get(i);
	    if (c.x == o.x && c.y == o.y && c.name == o.name) {
		;
	    } else {
		return false;
	    }
	}
	return true;
    }
}
