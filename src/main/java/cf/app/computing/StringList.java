/*
 * A linked list of names used as a set, with copying, duplicate-free adding and containment tests.
 */
package cf.app.computing;

import java.util.LinkedList;

@SuppressWarnings("serial")
class StringList extends LinkedList<String>
{
  public StringList copy()
  {
    StringList l = new StringList();
    for(String n : this) l.add(n);
    return l;
  }

  public String toString()
  {
    // An empty list returns null; for names a and b the result is "a, b".
    String r = null;
    for(String pn : this)
    {
      if(r == null) r = "";
      else r += ", ";
      r += pn;
    }
    return r;
  }

  public boolean addOnce(String s)
  {
    if(contains(s)) return false;
    add(s);
    return true;
  }

  public boolean addOnce(StringList l)
  {
    boolean changed = false;
    for(String s : l)
    {
      if(addOnce(s)) changed = true;
    }
    return changed;
  }

  public boolean sublist(StringList l)
  {
    // Returns true when every element here also appears in l, so an empty list is a sublist of any
    // list.
    for(String n : this) if(!l.contains(n)) return false;
    return true;
  }

  public boolean equal(StringList l)
  {
    if(sublist(l) && l.sublist(this)) return true;
    return false;
  }
}
