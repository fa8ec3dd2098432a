/*
 * Payload for data bundles, holding only a body size and a flag that marks it as background or
 * application traffic.
 */
package cf.sim.dtn;

import cf.common.Param;
import cf.util.Log;

public class DataPayload extends Payload
{
	private  boolean background;
	private  double size;
	
	public boolean background()
	{
		return background;
	}
	
	/**
	 * The fixed header is added to the body: with a header of 100 and a size of 500, the result is
	 * 600.
	 */
	public double realSize()
	{
		return Param.BundleHeaderSize+size;
	}
	
	public DataPayload(double size, boolean background)
	{
		this.size = size; 
		this.background = background;
	}

	public String logRepShort()
	{
		return Log.getClassName(this) +  "(" + Log.precision(0, realSize()) + ")";
	}
	
	public String logRepLong()
	{
		return Log.getClassName(this) + " " + "Data Size: " + Log.precision(0, realSize());
	}
		
}
