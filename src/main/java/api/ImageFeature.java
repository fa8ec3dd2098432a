/*
 * Value object for one feature value at a point (x, y) and a time; its log text shows only time
 * and position.
 */
package api;

public class ImageFeature {

  double time;
  double x;
  double y;
  double feature;
  
  public ImageFeature(double time, double x, double y, double f) {
    this.time = time;
    this.x = x;
    this.y = y;
    this.feature = f;
  }

  public double x() {
    return x;
  }

  public double y() {
    return y;
  }

  public String logRepShort() {
    return "ImageFeature(" + time + ")";
  }
  
  public String logRepLong() {
    return "ImageFeature(" + time + "," + x + "," + y + ")";
  }
}
