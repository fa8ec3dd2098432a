/*
 * Names the states a bundle can be in; the enum defines no transitions between them.
 */
package cf.sim.dtn;

public enum BundleState {
	Created, InTransit, Received, Lost, Discarded
}
