/*
 * A list of knowledge elements kept current by replacement: a stored element is dropped when a
 * related newer one is removed against it, and ignore() tells callers whether an incoming element
 * is already covered.
 */
package api;

import java.util.LinkedList;
import java.util.ListIterator;

public class KnowledgeBase extends LinkedList<ApplicationKnowledge> {

  // update a knowledge base by replacing a given element
  public void update(ApplicationKnowledge k) {
    // Removing first drops related elements older than k; related elements that are equal or newer
    // stay in the list next to k.
    remove(k);
    add(k);    
  }
  
  public void remove(ApplicationKnowledge k) {
    ListIterator<ApplicationKnowledge> li = listIterator();
    while (li.hasNext()) {
      ApplicationKnowledge e = li.next();
      if (e.related(k) && k.replaces(e)) li.remove();
    }
  }
  
  public ApplicationKnowledge ignore(ApplicationKnowledge k) {
    ListIterator<ApplicationKnowledge> li = listIterator();
    while (li.hasNext()) {
      ApplicationKnowledge e = li.next();
      // Returns the first stored element of the same type and creator whose creation time equals
      // or follows k's, or null when k is new.
      if (e.related(k) && (e.subsumes(k) || e.replaces(k))) return e;
    }
    return null;
  }

  public void removeExpiredKnowledge(ApplicationKnowledge k) {
    if (k.expired()) remove(k);
  }
  
  // cleanup of knowledge base
  // remove expired elements
  public void removeExpiredKnowledge() {
    ListIterator<ApplicationKnowledge> li = listIterator();
    while (li.hasNext()) {
      ApplicationKnowledge e = li.next();
      if (e.expired()) li.remove();
    }
  }

  // print all elements
  void print() {
    for (ApplicationKnowledge k : this)
      SimEngine.rep.println(k.logRepLong());
  }
  
}
