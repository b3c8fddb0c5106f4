/*
 * Builds a shape outline and its shadow together: lineTo and addArc each append a PathNode for
 * applyToPath and a DrawOperation for shadow drawing, and advance the pen end point kept in the
 * public fields. Headings change only through addOperation, which calls rotateTo first so any turn
 * is recorded before the operation itself. createDrawOperation copies the operation list, so
 * operations appended later do not reach the returned operation. Call reset before starting a new
 * outline; the constructor resets to the origin with heading 270.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import com.google.android.material.shadow.ShadowRenderer;

/**
 * Records a path as two parallel lists: segments, replayed into an android Path, and draw
 * operations, replayed through a ShadowRenderer. It tracks the pen end point and a heading angle in
 * degrees. Each change of heading between operations is recorded as a zero-size arc at the current
 * end point.
 */
public class PathBuilder {
    @Deprecated
    public float startX;
    @Deprecated
    public float startY;
    @Deprecated
    public float endX;
    @Deprecated
    public float endY;
    @Deprecated
    public float currentAngle;
    @Deprecated
    public float endAngle;
    /**
     * Cleared by reset and read through isMarked.
     */
    public boolean marked;
    /**
     * Replayed in insertion order by applyToPath; each node continues from the path's current
     * point.
     */
    public final List<PathNode> segments = new ArrayList<PathNode>();
    /**
     * Holds the shape operations plus the zero-size turn arcs that rotateTo inserts between them.
     */
    public final List<DrawOperation> operations = new ArrayList<DrawOperation>();

    public PathBuilder() {
        // Heading 270 and sweep 0, so both the current and the end angle start at 270.
        reset(0.0F, 0.0F);
    }

    /**
     * Returns an operation that draws a snapshot of the recorded operations with the given transform.
     */
    public DrawOperation createDrawOperation(final Matrix transform) {
        // Turning to the end angle first appends the closing turn arc, so the snapshot includes
        // it.
        rotateTo(getEndAngle());
        final List<DrawOperation> operationsCopy = new ArrayList<DrawOperation>(operations);
        return new DrawOperation() {
            @Override
            public void draw(Matrix matrix, ShadowRenderer carveDataModule, int flag, Canvas canvas) {
                for (DrawOperation operation : operationsCopy) {
                    // Uses the captured transform, not the matrix passed to draw.
                    operation.draw(transform, carveDataModule, flag, canvas);
                }
            }
        };
    }

    public final void rotateTo(float angle) {
        if (getCurrentAngle() == angle) {
            return;
        }
        // Example: current 270, target 0 gives (0 - 270 + 360) % 360 = 90, which is recorded;
        // current 0, target 270 gives 270 and is dropped.
        float sweep = (angle - getCurrentAngle() + 360.0F) % 360.0F;
        // Only turns of at most 180 degrees are recorded
        if (sweep > 180.0F) {
            // The heading is left unchanged on this path, so the next operation sets it through
            // addOperation.
            return;
        }
        // All four bounds equal the end point, so only the start and sweep angles carry
        // information to drawCornerShadow.
        ArcNode arc = new ArcNode(getEndX(), getEndY(), getEndX(), getEndY());
        arc.setStartAngle(getCurrentAngle());
        arc.setSweepAngle(sweep);
        operations.add(new ArcDrawOperation(arc));
        setCurrentAngle(angle);
    }

    public void lineTo(float x, float y) {
        LineNode line = new LineNode();
        line.endX = x;
        line.endY = y;
        segments.add(line);
        // The operation captures the old end point as its origin, so it must be built before
        // setEndX and setEndY move the pen.
        LineDrawOperation operation = new LineDrawOperation(line, getEndX(), getEndY());
        // The heading is the line's slope angle plus 270; a line from (0,0) to (10,0) has angle 0,
        // so both headings are 270.
        addOperation(operation, operation.getAngle() + 270.0F, operation.getAngle() + 270.0F);
        setEndX(x);
        setEndY(y);
    }

    public void reset(float startX, float startY, float angle, float sweep) {
        setStartX(startX);
        setStartY(startY);
        setEndX(startX);
        setEndY(startY);
        setCurrentAngle(angle);
        // With the defaults from reset(x, y), (270 + 0) % 360 leaves the end angle at 270.
        setEndAngle((angle + sweep) % 360.0F);
        segments.clear();
        operations.clear();
        marked = false;
    }

    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        ArcNode arc = new ArcNode(left, top, right, bottom);
        arc.setStartAngle(startAngle);
        arc.setSweepAngle(sweepAngle);
        segments.add(arc);
        ArcDrawOperation operation = new ArcDrawOperation(arc);
        // Example: start 0, sweep 90 gives headings 0 and 90; start 90, sweep -90 gives
        // (90+180)%360 = 270 and (180+0)%360 = 180.
        float arcEnd = startAngle + sweepAngle;
        // A negative sweep runs the other way, so the angles are turned by half a circle
        boolean reversed = sweepAngle < 0.0F;
        addOperation(operation, reversed ? (startAngle + 180.0F) % 360.0F : startAngle,
                reversed ? (180.0F + arcEnd) % 360.0F : arcEnd);
        // The end point is set after addOperation, so any turn arc that rotateTo inserts sits at
        // the pen position from before the arc.
        double arcEndDegrees = arcEnd;
        // The end point lies on the bounding ellipse at angle arcEnd; bounds 0,0,10,10 with start
        // 0 and sweep 90 give cos 0 and sin 1, so the end is (5, 10).
        setEndX((left + right) * 0.5F + (right - left) / 2.0F * (float) Math.cos(Math.toRadians(arcEndDegrees)));
        setEndY((top + bottom) * 0.5F + (bottom - top) / 2.0F * (float) Math.sin(Math.toRadians(arcEndDegrees)));
    }

    public void applyToPath(Matrix matrix, Path path) {
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            segments.get(i).applyTo(matrix, path);
        }
    }

    public final void addOperation(DrawOperation operation, float startAngle, float endAngle) {
        // Order matters: the turn to this operation's start heading is recorded before the
        // operation, and the heading moves to endAngle only afterwards.
        rotateTo(startAngle);
        operations.add(operation);
        setCurrentAngle(endAngle);
    }

    public boolean isMarked() {
        return marked;
    }

    public final float getCurrentAngle() {
        return currentAngle;
    }

    public final void setCurrentAngle(float currentAngle) {
        this.currentAngle = currentAngle;
    }

    /**
     * Starts a new outline with heading 270 and no extra sweep.
     */
    public void reset(float startX, float startY) {
        reset(startX, startY, 270.0F, 0.0F);
    }

    public final float getEndAngle() {
        return endAngle;
    }

    public final void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
    }

    public float getEndX() {
        return endX;
    }

    public final void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public final void setEndY(float endY) {
        this.endY = endY;
    }

    public float getStartX() {
        return startX;
    }

    public final void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public final void setStartY(float startY) {
        this.startY = startY;
    }

    public abstract static class PathNode {
        /**
         * Per-node scratch matrix that receives the inverse in applyTo; it is overwritten on every
         * call.
         */
        public final Matrix transform = new Matrix();

        public abstract void applyTo(Matrix paramMatrix, Path paramPath);
    }

    public abstract static class DrawOperation {
        /**
         * Shared by every draw call that takes no matrix.
         */
        public static final Matrix identity = new Matrix();

        public final void draw(ShadowRenderer carveDataModule, int flag, Canvas canvas) {
            draw(identity, carveDataModule, flag, canvas);
        }

        public abstract void draw(Matrix matrix, ShadowRenderer carveDataModule, int flag, Canvas canvas);
    }

    public static class ArcNode extends PathNode {
        /**
         * Shared by all ArcNode instances and overwritten on each applyTo call.
         */
        public static final RectF bounds = new RectF();
        @Deprecated
        public float left;
        @Deprecated
        public float top;
        @Deprecated
        public float right;
        @Deprecated
        public float bottom;
        @Deprecated
        public float startAngle;
        @Deprecated
        public float sweepAngle;

        public ArcNode(float left, float top, float right, float bottom) {
            setLeft(left);
            setTop(top);
            setRight(right);
            setBottom(bottom);
        }

        @Override
        public void applyTo(Matrix matrix, Path path) {
            final Matrix inverseMatrix = transform;
            // The path is moved into untransformed space, the arc is added there, then the path is
            // moved back, so the arc bounds are read in untransformed coordinates.
            matrix.invert(inverseMatrix);
            path.transform(inverseMatrix);
            bounds.set(getLeft(), getTop(), getRight(), getBottom());
            // With forceMoveTo false, Path.arcTo joins the current point to the arc start with a
            // line instead of starting a new contour.
            path.arcTo(bounds, getStartAngle(), getSweepAngle(), false);
            path.transform(matrix);
        }

        public final float getBottom() {
            return bottom;
        }

        public final void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public final float getLeft() {
            return left;
        }

        public final void setLeft(float left) {
            this.left = left;
        }

        public final float getRight() {
            return right;
        }

        public final void setRight(float right) {
            this.right = right;
        }

        public final float getStartAngle() {
            return startAngle;
        }

        public final void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        public final float getSweepAngle() {
            return sweepAngle;
        }

        public final void setSweepAngle(float sweepAngle) {
            this.sweepAngle = sweepAngle;
        }

        public final float getTop() {
            return top;
        }

        public final void setTop(float top) {
            this.top = top;
        }
    }

    public static class ArcDrawOperation extends DrawOperation {
        public final ArcNode arc;

        public ArcDrawOperation(ArcNode arc) {
            this.arc = arc;
        }

        @Override
        public void draw(Matrix matrix, ShadowRenderer carveDataModule, int flag, Canvas canvas) {
            float startAngle = arc.getStartAngle();
            float sweepAngle = arc.getSweepAngle();
            // A new RectF is made on each draw, so the static bounds used by applyTo are not
            // touched here.
            carveDataModule.drawCornerShadow(canvas, matrix,
                    new RectF(arc.getLeft(), arc.getTop(), arc.getRight(), arc.getBottom()), flag, startAngle,
                    sweepAngle);
        }
    }

    public static class LineNode extends PathNode {
        public float endX;
        public float endY;

        @Override
        public void applyTo(Matrix matrix, Path path) {
            final Matrix inverseMatrix = transform;
            matrix.invert(inverseMatrix);
            path.transform(inverseMatrix);
            // Added while the path is in untransformed space, like the arc in ArcNode.applyTo.
            path.lineTo(endX, endY);
            path.transform(matrix);
        }
    }

    public static class LineDrawOperation extends DrawOperation {
        public final LineNode line;
        /**
         * The pen position at the time lineTo was called, which is the start of this line.
         */
        public final float originX;
        public final float originY;

        public LineDrawOperation(LineNode line, float originX, float originY) {
            this.line = line;
            this.originX = originX;
            this.originY = originY;
        }

        public float getAngle() {
            // Slope angle in degrees, within -90 to 90; from (0,0) to (3,4) it is atan(4/3), about
            // 53.13.
            return (float) Math.toDegrees(Math.atan((line.endY - originY) / (line.endX - originX)));
        }

        @Override
        public void draw(Matrix matrix, ShadowRenderer carveDataModule, int flag, Canvas canvas) {
            final float deltaY = line.endY - originY;
            final float deltaX = line.endX - originX;
            // A zero-height strip as long as the line, lying along the x axis from the origin;
            // from (0,0) to (3,4) its length is 5.
            final RectF bounds = new RectF(0, 0, (float) Math.hypot(deltaY, deltaX), 0);

            // The copy leaves the caller's matrix unchanged.
            final Matrix lineMatrix = new Matrix(matrix);
            // Because both calls are pre-concatenated, the rotation acts on the strip first, then
            // the translation to the origin, then the caller's matrix, which lays the strip along
            // the line.
            lineMatrix.preTranslate(originX, originY);
            lineMatrix.preRotate(getAngle());

            carveDataModule.drawEdgeShadow(canvas, lineMatrix, bounds, flag);
        }
    }
}
