package api.app.net.token;

import api.CyberApplication;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

/**
 * Token carrying the location (x,y) reached by the swarm. Copies keep the location, round and
 * universe, and differ only in place.
 */
public class LocationToken extends Token {
	double x;
	double y;
	
	public LocationToken(CyberApplication creator, Place place, int r, double u, double x, double y) {
		super(creator, place, r, u);
		this.x = x;
		this.y = y;
	}
	
	public double x() {
		return x;
	}
	
	public double y() {
		return y;
	}
	
	public String logRepShort() {
		return super.logRepShort() + "(" + x + "," + y + ")";
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Location: (" + x + "," + y + ")";
	}
	
	public Token copyAt(Place p) {
		return new LocationToken(net, p, round, universe, x, y);
	}
}
