/*
 * Holds an area together with the simulation time it belongs to.
 */
package api;

public class Image {

  double time;
  Area area;
  
  public Image(double time, Area area) {
    this.time = time;
    this.area = area;
  }

  public String logRepLong() {
    return "Image(" + time + ")";
  }
  
}
