/*
 * Keeps a camera graph handle that is assigned after construction; getCameraGraph returns it once
 * set and raises an uninitialized "cameraGraph" error before then.
 */
package unnamed;

public final class CameraGraphHolder {
  
  public final CameraSessionScope parent;
  
  public CameraGraphHandle cameraGraph;
  
  public CameraGraphHolder(CameraSessionScope parent) {
    this.parent = parent;
  }
  
  public final CameraGraphHandle getCameraGraph() {
    CameraGraphHandle cameraGraph = this.cameraGraph;
    if (cameraGraph != null) {
      return cameraGraph;
    }
    LateinitErrors.uninitialized("cameraGraph");
    throw null;
  }
  
}
