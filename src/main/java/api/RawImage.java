/*
 * Pairs an image with an x, y position and a time; its log text shows time and position but not
 * the image.
 */
package api;

public class RawImage {

  double time;
  double x;
  double y;
  Image image;
  
  public RawImage(double time, double x, double y, Image i) {
    this.time = time;
    this.x = x;
    this.y = y;
    this.image = i;
  }

  public double x() {
    return x;
  }

  public double y() {
    return y;
  }

  public String logRepShort() {
    return "RawImage(" + time + ")";
  }
  
  public String logRepLong() {
    return "RawImage(" + time + "," + x + "," + y + ")";
  }
}
