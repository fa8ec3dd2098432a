package api;

public class Param {

	public static int Verbosity=1; //trace events and messages to logging/trace-N.log if > 0
	public static int Rounds=1; //number of simulation rounds to be run
	public static double AvgDelay=1.0; //knowledge reaches other nodes after a uniform delay in [0, 2*AvgDelay]
	public static double MaxTime=10000; //runs stop at the first event after this time

}
