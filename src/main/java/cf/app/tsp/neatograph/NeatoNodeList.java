/*
 * A LinkedList of NeatoNode under its own type name; it adds no members.
 */
package cf.app.tsp.neatograph;

import java.util.LinkedList;

@SuppressWarnings("serial")
public class NeatoNodeList extends LinkedList<NeatoNode> {
}
