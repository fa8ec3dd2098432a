package lf.api;

/*
 * kinds of CPS Logic Goals, told apart by the name of the goal term
 */

public enum GoalType {
	Interest, Adjacent, Trigger, Takesnapshot, Snapshot, Result, Deliver, MoveTo, Move, Scatter, Undefined
}
