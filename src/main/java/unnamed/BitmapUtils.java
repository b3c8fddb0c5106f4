/*
 * Decodes bitmaps from app resources or input streams in two passes: a bounds-only pass reads the
 * image size, calculateInSampleSize turns that size into a downsampling factor, and the full
 * decode runs only if the image will be shrunk or fits under maxDecodeBytes at four bytes per
 * pixel. Decode failures are logged and returned as null. The class also encodes a bitmap as
 * Base64 PNG text and draws any Drawable into a bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    // 最大解码50M
    public static int maxDecodeBytes = 50 * 1024 * 1024;

    /**
     * Expects options already filled by an inJustDecodeBounds pass. Returns 1 when either
     * requested side is zero or negative, or when the image already fits; otherwise it takes the
     * smaller of the integer width and height ratios, at least 1, so a 4000×3000 image asked for
     * 1000×1000 gives ratios 4 and 3 and returns 3.
     */
    public static int calculateInSampleSize(
            int reqWidth, int reqHeight, BitmapFactory.Options options) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            Logger3.info("HwBitmapUtils", "getFitSampleSize no need adjust size because request params <= 0", true);
            return 1;
        }
        int inSampleSize = 1;
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            final int widthRatio = Math.round(options.outWidth / reqWidth);
            final int heightRatio = Math.round(options.outHeight / reqHeight);
            inSampleSize = Math.max(1, Math.min(widthRatio, heightRatio));
            Logger3.info("HwBitmapUtils", "getFitSampleSize heightRatio : " + inSampleSize, true);
        } else {
            Logger3.info("HwBitmapUtils", "getFitSampleSize no need adjust size", true);
        }
        return inSampleSize;
    }

    public static Bitmap decodeResource(Context ctx, int resId, int reqWidth, int reqHeight) {
        Logger3.info("HwBitmapUtils", "decodeResource", true);
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(ctx.getResources(), resId, options);

            options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, options);
            int height = options.outHeight;
            int width = options.outWidth;
            // The size guard runs only when no downsampling was chosen, e.g. a 4000×4000 image
            // with no requested size needs 64,000,000 bytes and yields null instead of a decode.
            if (options.inSampleSize == 1 && height * width * 4 > maxDecodeBytes) {
                Logger3.info("HwBitmapUtils", "decodeResource failed and may by oom ", true);
                return null;
            }
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeResource(ctx.getResources(), resId, options);
        } catch (Exception e) {
            Logger3.info("HwBitmapUtils", "decodeResource Exception" + e.getMessage(), true);
        }
        return result;
    }

    public static Bitmap decodeStream(final InputStream stream, int reqWidth, int reqHeight) {
        BufferedInputStream bis = null;
        BitmapFactory.Options options = null;
        try {
            bis = new BufferedInputStream(stream);
            // Marks the start with an unlimited read limit so reset can rewind after the bounds
            // pass has read the header; the buffer may grow to hold everything read before reset.
            bis.mark(Integer.MAX_VALUE);
            Logger3.info("HwBitmapUtils", "decodeStream available : " + bis.available(), true);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Rect outRect = new Rect();
            BitmapFactory.decodeStream(bis, outRect, options);
            options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, options);
            int height = options.outHeight;
            int width = options.outWidth;
            if (options.inSampleSize == 1 && height * width * 4 > maxDecodeBytes) {
                Logger3.info("HwBitmapUtils", "decodeStream failed and may by oom ", true);
                return null;
            }
            options.inJustDecodeBounds = false;
            // Without this rewind the second decode would start after the bytes the bounds pass
            // consumed.
            bis.reset();
            return BitmapFactory.decodeStream(bis, outRect, options);
        } catch (Exception e) {
            Logger3.error("HwBitmapUtils", " decodeStream Exception " + e.getMessage(), true);
            return null;
        } finally {
            // Closing the buffered wrapper also closes the caller's stream, so the stream cannot
            // be reused after this call.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Logger3.error("HwBitmapUtils", "BufferedInputStream closed exception ", true);
                }
            }
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; NO_WRAP yields one line with no
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byStream);
        return Base64.encodeToString(byStream.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size, with any
        // side of zero or less raised to 1 so createBitmap gets a positive size; setBounds changes
        // the drawable's own bounds as a side effect.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int width = intrinsicWidth > 0 ? intrinsicWidth : 1;
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int height = intrinsicHeight > 0 ? intrinsicHeight : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
