package cf.sim.stage;

/**
 * Called back by Stage at the time given to SimulationInterface.add_ap_callback.
 */
public interface ApCallback {
	public void func();
}
