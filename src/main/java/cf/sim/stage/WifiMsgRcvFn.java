package cf.sim.stage;

/**
 * Called by Stage when a wifi message arrives.
 */
public interface WifiMsgRcvFn {
	public void func(WifiMessageBase msg);
}
