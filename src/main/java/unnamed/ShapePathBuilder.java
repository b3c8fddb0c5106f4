/*
 * Traces a shape's outline into a Path from four corners, taken clockwise from the top right, and
 * the four edges between them. The model's corner and edge treatments draw each piece in its own
 * local frame, and a matrix places it. buildPathWithListener works in two passes: the first
 * computes every corner path and edge matrix, and the second appends corners and edges in order,
 * because edge i needs the start of corner i+1. Edges that are hidden or cross a corner go to a
 * separate edgePath, which is unioned into the result on API 19+. Scratch paths, arrays and
 * matrices are instance fields reused on every call, so one instance must not build two paths at
 * once.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;

public class ShapePathBuilder {
  /**
   * Each corner's outline in local coordinates, paired by index with the matrix that places it.
   */
  public final PathBuilder[] cornerPaths = new PathBuilder[4];
  public final Matrix[] cornerMatrices = new Matrix[4];
  /**
   * Each edge matrix places that edge's local path at the end of corner i, rotated the same way as
   * that corner.
   */
  public final Matrix[] edgeMatrices = new Matrix[4];
  public final PointF tempPoint = new PointF();

  /**
   * Collects the edges routed outside the main path. It is rewound on every build and unioned into
   * the result at the end.
   */
  public final Path edgePath = new Path();
  /**
   * The bounds as a path, used to cut edges in the clipping branch.
   */
  public final Path rectPath = new Path();
  public final PathBuilder tempEdgePath = new PathBuilder();
  public final float[] tempPoints = new float[2];
  public final float[] tempPoints2 = new float[2];

  /**
   * When false, every edge is appended to the main path.
   */
  public boolean interiorClipEnabled = true;

  public ShapePathBuilder() {
    for (int i = 0; i < 4; ++i) {
      cornerPaths[i] = new PathBuilder();
      cornerMatrices[i] = new Matrix();
      edgeMatrices[i] = new Matrix();
    }
  }

  public final float getRotationAngle(int corner) {
    // Corner 0 turns 90 degrees, 1 turns 180, 2 turns 270 and 3 turns 360.
    return (float) ((corner + 1) * 90);
  }

  public final float getEdgeCenterDistance(RectF bounds, int corner) {
    // Maps the corner's end point into bounds space and measures along the next edge. The distance
    // is horizontal after corners 1 and 3, which start the bottom and top edges, and vertical
    // otherwise. Example: bounds 0 to 100 wide with the end at x 90 give 40.
    float[] currentPoints = tempPoints;
    currentPoints[0] = cornerPaths[corner].endX;
    currentPoints[1] = cornerPaths[corner].endY;
    cornerMatrices[corner].mapPoints(currentPoints);
    if (corner == 1 || corner == 3) {
      return Math.abs(bounds.centerX() - currentPoints[0]);
    } else {
      return Math.abs(bounds.centerY() - currentPoints[1]);
    }
  }

  // Corners are indexed clockwise starting at the top right.
  public final CornerSize getCornerSize(int corner, ShapeAppearanceModel shapeAppearanceModel) {
    switch (corner) {
      case 1:
        return shapeAppearanceModel.getBottomRightCornerSize();
      case 2:
        return shapeAppearanceModel.getBottomLeftCornerSize();
      case 3:
        return shapeAppearanceModel.getTopLeftCornerSize();
      case 0:
      default:
        return shapeAppearanceModel.getTopRightCornerSize();
    }
  }

  public final CornerShape getCornerTreatment(int corner, ShapeAppearanceModel shapeAppearanceModel) {
    switch (corner) {
      case 1:
        return shapeAppearanceModel.getBottomRightCorner();
      case 2:
        return shapeAppearanceModel.getBottomLeftCorner();
      case 3:
        return shapeAppearanceModel.getTopLeftCorner();
      case 0:
      default:
        return shapeAppearanceModel.getTopRightCorner();
    }
  }

  // Edge i runs from corner i to corner i + 1.
  public final EdgeShape getEdgeTreatment(int edge, ShapeAppearanceModel shapeAppearanceModel) {
    switch (edge) {
      case 1:
        return shapeAppearanceModel.getBottomEdge();
      case 2:
        return shapeAppearanceModel.getLeftEdge();
      case 3:
        return shapeAppearanceModel.getTopEdge();
      case 0:
      default:
        return shapeAppearanceModel.getRightEdge();
    }
  }

  public final void setCornerPoint(int corner, RectF bounds, PointF out) {
    // Unknown indices fall back to the top right, as in the getters above.
    switch (corner) {
      case 1:
        out.set(bounds.right, bounds.bottom);
        break;
      case 2:
        out.set(bounds.left, bounds.bottom);
        break;
      case 3:
        out.set(bounds.left, bounds.top);
        break;
      case 0:
      default:
        out.set(bounds.right, bounds.top);
    }
  }

  public void buildPath(ShapeAppearanceModel shapeAppearanceModel, float interpolation, RectF bounds, Path path) {
    this.buildPathWithListener(shapeAppearanceModel, interpolation, bounds, null, path);
  }

  public void buildPathWithListener(ShapeAppearanceModel shapeAppearanceModel, float interpolation,
                                    RectF bounds, Listener listener, Path path) {
    // The output is rewound first, so anything already in path is dropped.
    path.rewind();
    this.edgePath.rewind();
    this.rectPath.rewind();
    this.rectPath.addRect(bounds, Path.Direction.CW);
    ShapePathBuilder.BuildParams buildParams = new ShapePathBuilder.BuildParams(shapeAppearanceModel, interpolation, bounds, listener, path);
    int i;
    // This pass must finish before the next one, because appendEdgePath reads the next corner's
    // start, and for edge 3 that is corner 0.
    for (i = 0; i < 4; ++i) {
      this.computeCornerPath(buildParams, i);
      this.computeEdgeMatrix(i);
    }
    for (i = 0; i < 4; ++i) {
      this.appendCornerSegment(buildParams, i);
      this.appendEdgePath(buildParams, i);
    }
    // Closing joins the last edge back to corner 0's start.
    path.close();
    this.edgePath.close();
    if (Build.VERSION.SDK_INT >= 19 && !this.edgePath.isEmpty()) {
      path.op(this.edgePath, Path.Op.UNION);
    }
  }

  public final void appendCornerSegment(ShapePathBuilder.BuildParams buildParams, int index) {
    this.tempPoints[0] = this.cornerPaths[index].getStartX();
    this.tempPoints[1] = this.cornerPaths[index].getStartY();
    this.cornerMatrices[index].mapPoints(this.tempPoints);
    Path path = buildParams.path;
    float[] points = this.tempPoints;
    // Corner 0 opens the subpath. Each later corner draws a line from wherever the previous edge
    // ended, which bridges the gap when that edge went to edgePath.
    if (index == 0) {
      path.moveTo(points[0], points[1]);
    } else {
      path.lineTo(points[0], points[1]);
    }
    this.cornerPaths[index].applyTo(this.cornerMatrices[index], buildParams.path);
    Listener listener = buildParams.listener;
    if (listener != null) {
      listener.onCornerPathAppended(this.cornerPaths[index], this.cornerMatrices[index], index);
    }
  }

  public final void computeCornerPath(ShapePathBuilder.BuildParams buildParams, int index) {
    CornerSize cornerSize = this.getCornerSize(index, buildParams.shapeAppearance);
    CornerShape cornerTreatment = this.getCornerTreatment(index, buildParams.shapeAppearance);
    // The treatment writes the corner into cornerPaths with a 90 degree sweep. Because of
    // preRotate, the matrix rotates it by getRotationAngle first and then translates it to the
    // bounds corner.
    cornerTreatment.addCornerPath(this.cornerPaths[index], 90.0F, buildParams.interpolation, buildParams.bounds, cornerSize);
    float angle = this.getRotationAngle(index);
    this.cornerMatrices[index].reset();
    this.setCornerPoint(index, buildParams.bounds, this.tempPoint);
    this.cornerMatrices[index].setTranslate(this.tempPoint.x, this.tempPoint.y);
    this.cornerMatrices[index].preRotate(angle);
  }

  public final void computeEdgeMatrix(int index) {
    // The edge frame starts where the corner ends and shares its rotation, so edge treatments draw
    // along local x.
    this.tempPoints[0] = this.cornerPaths[index].getEndX();
    this.tempPoints[1] = this.cornerPaths[index].getEndY();
    this.cornerMatrices[index].mapPoints(this.tempPoints);
    float angle = this.getRotationAngle(index);
    this.edgeMatrices[index].reset();
    this.edgeMatrices[index].setTranslate(this.tempPoints[0], this.tempPoints[1]);
    this.edgeMatrices[index].preRotate(angle);
  }

  public final void appendEdgePath(ShapePathBuilder.BuildParams buildParams, int index) {
    int nextIndex = (index + 1) % 4;
    this.tempPoints[0] = this.cornerPaths[index].getEndX();
    this.tempPoints[1] = this.cornerPaths[index].getEndY();
    this.cornerMatrices[index].mapPoints(this.tempPoints);
    this.tempPoints2[0] = this.cornerPaths[nextIndex].getStartX();
    this.tempPoints2[1] = this.cornerPaths[nextIndex].getStartY();
    this.cornerMatrices[nextIndex].mapPoints(this.tempPoints2);
    float dx = this.tempPoints[0] - this.tempPoints2[0];
    float dy = this.tempPoints[1] - this.tempPoints2[1];
    // Length is the gap between this corner's end and the next corner's start, less 0.001 and
    // never below 0. Example: ends at (100, 10) and (100, 90) give 79.999.
    float length = Math.max((float) Math.hypot(dx, dy) - 0.001F, 0.0F);
    float center = this.getEdgeCenterDistance(buildParams.bounds, index);
    this.tempEdgePath.moveTo(0.0F, 0.0F);
    EdgeShape edgeTreatment = this.getEdgeTreatment(index, buildParams.shapeAppearance);
    edgeTreatment.addEdgeToPath(length, center, buildParams.interpolation, this.tempEdgePath);
    // A placed copy of the edge, used only by the intersection tests.
    Path edgeSegment = new Path();
    this.tempEdgePath.applyTo(this.edgeMatrices[index], edgeSegment);
    Path outPath;
    ShapePathBuilder.Listener listener;
    // Edges that overlap the corners are drawn outside the bounds into a separate path.
    if (this.interiorClipEnabled && Build.VERSION.SDK_INT >= 19 && (edgeTreatment.isEdgeHidden() || this.isEdgeIntersecting(edgeSegment, index) || this.isEdgeIntersecting(edgeSegment, nextIndex))) {
      edgeSegment.op(edgeSegment, this.rectPath, Path.Op.DIFFERENCE);
      this.tempPoints[0] = this.tempEdgePath.getStartX();
      this.tempPoints[1] = this.tempEdgePath.getStartY();
      this.edgeMatrices[index].mapPoints(this.tempPoints);
      outPath = this.edgePath;
      dx = this.tempPoints[0];
      dy = this.tempPoints[1];
      outPath.moveTo(dx, dy);
      this.tempEdgePath.applyTo(this.edgeMatrices[index], this.edgePath);
    } else {
      // Otherwise the edge continues the main path from the corner's end.
      this.tempEdgePath.applyTo(this.edgeMatrices[index], buildParams.path);
    }
    listener = buildParams.listener;
    if (listener != null) {
      listener.onEdgePathAppended(this.tempEdgePath, this.edgeMatrices[index], index);
    }
  }

  public final boolean isEdgeIntersecting(Path edgeSegment, int corner) {
    // edgeSegment is changed in place to its intersection with the placed corner path. The result
    // is true when that intersection has non-empty bounds.
    Path cornerPath = new Path();
    this.cornerPaths[corner].applyTo(this.cornerMatrices[corner], cornerPath);
    RectF bounds = new RectF();
    edgeSegment.computeBounds(bounds, true);
    cornerPath.computeBounds(bounds, true);
    edgeSegment.op(cornerPath, Path.Op.INTERSECT);
    edgeSegment.computeBounds(bounds, true);
    return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
  }

  /**
   * Carries one call's inputs to the per-corner and per-edge helpers.
   */
  public static final class BuildParams {
    public final ShapePathBuilder.Listener listener;
    public final ShapeAppearanceModel shapeAppearance;
    public final float interpolation;
    public final RectF bounds;
    public final Path path;

    public BuildParams(ShapeAppearanceModel shapeAppearance, float interpolation,
                RectF bounds, ShapePathBuilder.Listener listener, Path path) {
      this.listener = listener;
      this.shapeAppearance = shapeAppearance;
      this.interpolation = interpolation;
      this.bounds = bounds;
      this.path = path;
    }
  }

  /**
   * Receives each corner or edge path in local coordinates, with the matrix that places it, right
   * after it is appended.
   */
  public interface Listener {
    void onEdgePathAppended(PathBuilder edgePath, Matrix transform, int edgeIndex);

    void onCornerPathAppended(PathBuilder cornerPath, Matrix transform, int cornerIndex);
  }
}
