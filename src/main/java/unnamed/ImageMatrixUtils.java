package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;

public class ImageMatrixUtils {
    public static Field drawMatrixField;
    public static boolean reflectionInitialized;
    /**
     * Whether animateTransform() may be called; cleared once the method turns out to be missing.
     */
    public static boolean animateTransformAvailable = true;


    public static void initDrawMatrixField() {
        if (!reflectionInitialized) {
            try {
                drawMatrixField = ImageView.class.getDeclaredField("mDrawMatrix");
                drawMatrixField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // setImageMatrixCompat will not work correctly
            }
            reflectionInitialized = true;
        }
    }

    /**
     * Sets the image matrix; below API 21 it writes mDrawMatrix through reflection.
     * - Sets mDrawMatrix + invalidate
     *
     * @param imageView The target ImageView.
     * @param matrix    The new image matrix.
     */
    public static void setImageMatrix(ImageView imageView, @Nullable Matrix matrix) {
        // pass null to reset
        int version = Build.VERSION.SDK_INT;
        if (version >= 29) {

            imageView.animateTransform(matrix);
        } else {
            if (matrix == null) {
                // Reset drawable
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    drawable.setBounds(0, 0,
                            imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight(),
                            imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom());
                } else {
                    return;
                }
            } else {
                if (version >= 21) {
                    animateMatrixSafely(imageView, matrix);
                    return;
                } else {
                    // Set drawable to fit the matrix
                    Drawable drawable = imageView.getDrawable();
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    } else {
                        return;
                    }
                    // Create draw matrix if null
                    Matrix drawMatrix = null;
                    initDrawMatrixField();
                    if (drawMatrixField != null) {
                        try {
                            drawMatrix = (Matrix) drawMatrixField.get(imageView);
                            if (drawMatrix == null) {
                                drawMatrix = new Matrix();
                                drawMatrixField.set(imageView, drawMatrix);
                            }
                        } catch (IllegalAccessException e) {
                            // setImageMatrixCompat will not work correctly
                        }
                    }
                    // Set matrix if we have it
                    if (drawMatrix != null) {
                        drawMatrix.set(matrix);
                    }
                }
            }
            imageView.invalidate();
        }
    }

    @SuppressLint("NewApi")
    public static void animateMatrixSafely(ImageView imageView, Matrix matrix) {
        if (animateTransformAvailable) {
            try {
                imageView.animateTransform(matrix);
            } catch (NoSuchMethodError e) {
                animateTransformAvailable = false;
            }
        }
    }
}
