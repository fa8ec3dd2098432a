/*
 * Keeps a set of engine ids and lets a neighbor list be checked against or merged into it by each
 * neighbor's id.
 */
package cf.real;

import java.util.HashSet;
import java.util.Iterator;

public class CyberEngineIdList extends HashSet<Long>{
  /**
   * An empty list yields true.
   */
  boolean containsAll(NeighborList nl) {
    Iterator<NeighborInfo> ni_iter = nl.iterator();
    while (ni_iter.hasNext()) {
      NeighborInfo ni = ni_iter.next();
      if (!contains(ni.CyberEngineId())) return false;
    }
    return true;
  }
  
  void addAll(NeighborList nl){
	  Iterator<NeighborInfo> ni_iter = nl.iterator();
	  while(ni_iter.hasNext()){
		  NeighborInfo ni = ni_iter.next();
		  add(ni.CyberEngineId());
	  }
  }
}
