package cf.app.net.token;

import cf.api.CyberApplication;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;

/**
 * 
 * ValueToken represents an Token with associated value of type int. 
 * 
 */
public class ValueToken extends Token
{
	
	/*
	 * value is the token's value.
	 */	
    public int value;
	
	
    /*
     * construct a ValueToken with the given owner and place, round, universe time and value.
     */    
    public ValueToken( CyberApplication creator, Place place, int round, double universeRoundTime, int value)
    {
        super(creator, place, round, universeRoundTime);
        // value is a public int. copyAt copies the number, so changing a copy's value leaves the
        // original unchanged.
        this.value=value;
    }
	
	/**
	 * Return a short representation of the value token.
	 * 
	 * @return A String object representation of the value token.
	 */
	@Override
	public String logRepShort()
	{
		return super.logRepShort() + "(" + value + ")";
	}
	
	/**
	 * Return a detailed representation of the value token.
	 * 
	 * @return A String object representation of the value token.
	 */
	@Override
	public String logRepLong()
	{
		return super.logRepLong() + " Value: " + value;
	}
	
	/**
	 * @see cf.app.net.framework.Token#copyAt(cf.app.net.framework.Place)
	 */
	@Override
	public Token copyAt(Place newPlace)
	{
		// The copy keeps round, universe time and value. ReducedLoopTransition raises the round on
		// the copy afterwards, not here.
		return new ValueToken(net, newPlace, round, universe, value);
	}

}
