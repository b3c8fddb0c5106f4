/*
 * Rotates a view about a pivot each frame, in 3D about the vertical axis through a Camera when
 * axis is 1, otherwise flat in the screen plane, sweeping linearly between the two angles.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about an axis through a pivot point: axis 1 is the vertical (a card flip), any
 * other value the axis facing the viewer.
 */
public class PivotRotateAnimation extends Animation {
    private final int axis;

    private final float fromDegrees;

    private final float toDegrees;

    private final float pivotX;

    private final float pivotY;

    private final Camera camera = new Camera();

    public PivotRotateAnimation(int axis, float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        this.axis = axis;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear blend: from 0 to 180 at time 0.5 gives 90 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = transformation.getMatrix();
        if (axis == 1) {
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // Camera rotation turns about the origin, so the pivot is moved there first and back
            // afterwards; without this the view would turn about its top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        } else {
            matrix.setRotate(degrees, pivotX, pivotY);
        }
    }
}
