package cf.sim.dtn;

/**
 * Abstract payload with a size and log representations.
 
 */

public abstract class Payload
{       
    public Payload()
    {
    }
	
    /**
     * Subclasses supply the size and both log representations.
     */
    public abstract double realSize();

    public abstract String logRepShort();

    public abstract String logRepLong();
}
