/*
 * Two constants, Det and Exp, with no fields or methods.
 */
package cf.sim.pn;

public enum PlaceDist {
	Det, Exp
}
