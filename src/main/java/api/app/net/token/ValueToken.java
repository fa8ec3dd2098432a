/*
 * Token holding a plain int for the value transitions; copyAt rebuilds it at another place with
 * the same round, universe and value.
 */
package api.app.net.token;

import api.CyberApplication;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

public class ValueToken extends Token {
	/**
	 * Public and mutable: the transitions read it directly to test their bounds and to compute
	 * output values.
	 */
	public int value;
	
	public ValueToken(CyberApplication creator, Place place, int r, double u, int value) {
		super(creator, place, r, u);
		this.value = value;
	}
	
	public String logRepShort() {
		return super.logRepShort() + "(" + value + ")";
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Value: " + value;
	}
	
	public Token copyAt(Place p) {
		return new ValueToken(net, p, round, universe, value);
	}

}
