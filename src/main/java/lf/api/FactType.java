package lf.api;

/*
 * kinds of CPS Logic Facts, told apart by the name of the fact term
 */

public enum FactType {
	Position, Adjacent, Trigger, Snapshot, Result, Deliver, Noise, RandomNumber, Motion, Undefined
}
