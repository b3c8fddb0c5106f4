package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Shapes account avatars: rounded corners, and the round head of the account lists.
 */
public final class BitmapHelper {
    private BitmapHelper() {
    }

    /**
     * The bitmap with corners rounded by a sixth of its shorter side.
     */
    public static Bitmap toCornerBitmap(Bitmap bitmap) {
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 6f;
        return clip(bitmap, bitmap.getWidth(), bitmap.getHeight(), radius);
    }

    /**
     * The bitmap scaled to the head size (36dp) and cut round.
     */
    public static Bitmap toHeadBitmap(Bitmap bitmap, Context context) {
        int size = context.getResources().getDimensionPixelSize(DimenRes.m_36_dp);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        return clip(scaled, size, size, size / 2f);
    }

    /**
     * The rotation (0, 90, 180 or 270) that the image file's EXIF orientation asks for; 0 when unreadable.
     */
    public static int getDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            return orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap clip(Bitmap bitmap, int width, int height, float radius) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }
}
