package cf.real.ardrone.devices.sensor;

import cf.real.ardrone.devices.filter.Filter;

/**
 * This class reads compass data from a (dummy) Compass
 * and places this information within the given Filter
 */
public class DummyCompassReceiver implements Runnable
{
    private volatile Filter filter;
    private static DummyCompassReceiver receiver;
	
    /** 
     * Create a thread to start reading compass data looking at the specified filter
     * Must be called before anything else is done
     */
    public static synchronized void receive(Filter f)
    {
        // Created once; later calls only change the filter, which the loop reads on each tick.
        if(receiver == null) {
            receiver = new DummyCompassReceiver(f);
            Thread t = new Thread(receiver);
            t.setDaemon(true);
            t.start();
        }
        receiver.filter = f;
    }
    
    private DummyCompassReceiver(Filter f)
    {
        this.filter = f;
    }
    
    /**
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        while(true) {
        	try {
                    // A constant heading of 1 once a second; an interrupt is only printed and the
                    // loop never ends.
                    filter.CompassUpdate(1);
                    Thread.sleep(1000);
        	} catch(InterruptedException ex) {
        		// unexpected
        		ex.printStackTrace();
        	}
        }
    }  

}
