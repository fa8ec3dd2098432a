/*
 * Holds a point as east, north and up coordinates and gives the straight-line distance between
 * points; one helper maps a PositionKnowledge's posx, posy, posz onto e, n, u.
 */
package cf.real.ardrone.devices.sensor;

import cf.api.devices.PositionKnowledge;

public class ENUPosition {
  
  public double e;
  public double n;
  public double u;
  
  public ENUPosition(double e, double n, double u) {
    this.e = e;
    this.n = n;
    this.u = u;
  }
  
  /**
   * Wraps the coordinates in a temporary ENUPosition so both overloads share one formula.
   */
  public double distance(double e, double n, double u) {
    return distance(new ENUPosition(e, n, u));
  }
  
  // TODO move this elsewhere?  
  /**
   * Simple utility for comparing two ENU positions
   */
  public double distance(ENUPosition enu) {
    double de = enu.e - e;
    double dn = enu.n - n;
    double du = enu.u - u; // TODO do we care about this?
    // The up difference counts too, so (0,0,0) to (3,4,12) gives 13.
    return Math.sqrt(de*de + dn*dn + du*du);
  }
  
  public static ENUPosition translatePositionKnowledge(PositionKnowledge k) {
    return new ENUPosition(k.posx, k.posy, k.posz);
  }

  @Override
  public String toString() {
    return "(" + e + "," + 
                 n + "," + 
                 u + ")";
  }
}
