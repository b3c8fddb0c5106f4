/*
 * Edge treatment that moves an edge's end point left by offsetX before passing it to the wrapped
 * treatment; length, endY and the hidden flag pass through unchanged.
 */
package unnamed;

public final class ShiftedShapePath extends BaseEdgeTreatment {

  public final BaseEdgeTreatment delegate;
  public final float offsetX;

  public ShiftedShapePath(BaseEdgeTreatment delegate, float offsetX) {
    this.delegate = delegate;
    this.offsetX = offsetX;
  }

  @Override
  public void addEdgeToPath(
      float length, float endX, float endY, PathBuilder pathBuilder) {
    // For example, an offsetX of 10 with an endX of 50 makes the delegate draw its edge to x=40.
    delegate.addEdgeToPath(length, endX - offsetX, endY, pathBuilder);
  }

  @Override
  public boolean isEdgeHidden() {
    return delegate.isEdgeHidden();
  }
}
