/*
 * A LinkedList of NeatoEdge under its own type name; it adds no members.
 */
package cf.app.tsp.neatograph;

import java.util.LinkedList;

@SuppressWarnings("serial")
public class NeatoEdgeList extends LinkedList<NeatoEdge> {
}
