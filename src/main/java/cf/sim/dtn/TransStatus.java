/*
 * Package-private statuses of a transmission; the enum defines no order between them.
 */
package cf.sim.dtn;

enum TransStatus {
	Created, Initiated, Terminated, Received
}
