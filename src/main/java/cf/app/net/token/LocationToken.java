/*
 * A token that carries a fixed x, y point on top of the round and universe time that Token holds.
 * The coordinates are set only in the constructor and read through x() and y(). copyAt builds a
 * new LocationToken with the same point, so a location moved between places keeps it. Both log
 * forms append the point to the text of the superclass.
 */
package cf.app.net.token;

import cf.api.CyberApplication;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;

/**
 * Represents a location reached by the swarm
 */
public class LocationToken extends Token
{
    /**
     * generated serial ID
     */
    private static final long serialVersionUID = 4290716735508270163L;

    private double x;
    private double y;

    public LocationToken( CyberApplication creator, Place place, int round, double universeRoundTime, double x, double y)
    {
        super(creator, place, round, universeRoundTime);
        this.x = x;
        this.y = y;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    @Override
    public String logRepShort() {
        return super.logRepShort() + "(" + x + "," + y + ")";
    }

    @Override
    public String logRepLong() {
        return super.logRepLong() + " Location: (" + x + "," + y + ")";
    }

    @Override
    public Token copyAt(Place newPlace) {
        return new LocationToken(net, newPlace, round, universe, x, y);
    }
}
