/*
 * Exposes a named object's planar position and lets it move and host position-aware applications.
 */
package api;

public interface Position {

  public void addApplication(PositionApplication app);
  
  public String name();

  public String parentname();

  public double posx();

  public double posy();
  
  public void move(double x, double y);
  
}
