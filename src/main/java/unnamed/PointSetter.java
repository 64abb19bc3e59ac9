/*
 * Receives a position given as x,y; as x,y,z; or as theta with x,y,z.
 */
package unnamed;

public interface PointSetter {
  void setPosition(float x, float y);
  void setPosition(float x, float y, float z);
  void setPosition(float theta, float x, float y, float z);
}
