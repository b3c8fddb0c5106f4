/*
 * Routes the View operations used by transitions to one ViewUtilsBase implementation chosen by API
 * level when the class loads, and exposes two Property objects that animators can drive. Overlay
 * and window id wrappers are instead chosen on each call, split at API 18. All static methods
 * except those two factories forward to IMPL unchanged.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

public class ViewUtilsCompat {

    public static final ViewUtilsBase IMPL;

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            IMPL = new ViewUtilsApi29();
        } else if (Build.VERSION.SDK_INT >= 23) {
            IMPL = new ViewUtilsApi23();
        } else if (Build.VERSION.SDK_INT >= 22) {
            IMPL = new ViewUtilsApi22();
        } else if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new ViewUtilsApi21();
        } else if (Build.VERSION.SDK_INT >= 19) {
            IMPL = new ViewUtilsApi19();
        } else {
            IMPL = new ViewUtilsBase();
        }
    }

    /**
     * Reads and writes through getTransitionAlpha and setTransitionAlpha, so animations go through
     * IMPL; set unboxes the Float, so a null alpha throws NullPointerException.
     */
    public static final Property<View, Float> TRANSLATION_ALPHA =
            new Property<View, Float>(Float.class, "translationAlpha") {
                @Override
                public Float get(View view) {
                    return getTransitionAlpha(view);
                }

                @Override
                public void set(View view, Float alpha) {
                    setTransitionAlpha(view, alpha);
                }
            };

    /**
     * Unlike the alpha property, this one delegates to ViewTintHelper rather than IMPL.
     */
    public static final Property<View, Rect> CLIP_BOUNDS = new Property<View, Rect>(Rect.class, "clipBounds") {
        @Override
        public Rect get(View view) {
            return ViewTintHelper.getClipBounds(view);
        }

        @Override
        public void set(View view, Rect clipBounds) {
            ViewTintHelper.setClipBounds(view, clipBounds);
        }
    };

    public static void clearNonTransformAlpha(View v) {
        IMPL.clearNonTransformAlpha(v);
    }

    public static void setTransitionAlpha(View v, float alpha) {
        IMPL.setTransitionAlpha(v, alpha);
    }

    public static void setVisibilityFlag(View v, int flag) {
        IMPL.setVisibilityFlag(v, flag);
    }

    public static void setLeftTopRightBottom(View v, int left, int top, int right, int bottom) {
        IMPL.setLeftTopRightBottom(v, left, top, right, bottom);
    }

    public static void setAnimationMatrix(View v, Matrix matrix) {
        IMPL.setAnimationMatrix(v, matrix);
    }

    /**
     * Returns a new wrapper on each call: API 18 and up wraps the view directly, lower levels go
     * through ViewOverlayApi14.createFrom.
     */
    public static ViewOverlayImpl getOverlay(View v) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new ViewOverlayApi18(v);
        } else {
            return ViewOverlayApi14.createFrom(v);
        }
    }

    public static void transformMatrixToLocal(View v, Matrix matrix) {
        IMPL.transformMatrixToLocal(v, matrix);
    }

    public static float getTransitionAlpha(View v) {
        return IMPL.getTransitionAlpha(v);
    }

    public static void transformMatrixToGlobal(View view, Matrix matrix) {
        IMPL.transformMatrixToGlobal(view, matrix);
    }

    /**
     * Below API 18 only the window token is captured, at call time; View.getWindowToken returns
     * null while the view is not attached to a window.
     */
    public static WindowIdImpl getWindowId(View view) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new WindowIdApi18(view);
        } else {
            return new WindowIdApi14(view.getWindowToken());
        }
    }

    public static void saveNonTransformAlpha(View v) {
        IMPL.saveNonTransformAlpha(v);
    }
}
