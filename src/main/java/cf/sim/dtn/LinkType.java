/*
 * Kinds of link between simulated nodes; TSPWorld joins its nodes with Persistent links.
 */
package cf.sim.dtn;

public enum LinkType {
	Discovered, ParentChild, Persistent, Wireless
}
