/*
 * Draws a translucent fill over the whole view whose alpha follows a progress value, plus a
 * gradient shadow strip along one edge. setPetalScrimColor stores the base color and its alpha,
 * and setProgress scales that alpha into fillPaint, so progress has no visible effect until a
 * color is set. updateShadow builds the strip rectangle and gradient shader from an edge code and
 * size. onDraw paints the fill over viewBounds, which onSizeChanged keeps at the view size, then
 * clips to the strip and paints the gradient.
 */
package com.huawei.mail.core.view.swipe.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import androidx.core.math.MathUtils;

/**
 * scrim view
 *
 */
public class PetalMailScrimView extends View {
    public final Paint fillPaint;

    public int scrimAlpha;

    public int scrimColor;

    public int shadowSize = 60;

    public Rect viewBounds = new Rect();

    public Rect shadowRect = new Rect();

    /**
     * Integer.MIN_VALUE is 0x80000000, so the default shadow is black at alpha 128.
     */
    public int shadowColor = Integer.MIN_VALUE;

    public int edge;

    public Paint gradientPaint;

    public int edgeFlags;

    public PetalMailScrimView(Context context) {
        super(context);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        gradientPaint = new Paint();
        gradientPaint.setDither(true);
        gradientPaint.setAntiAlias(true);
    }

    /**
     * updateShadow
     *
     * @param iEdgeFlags int
     * @param iShadowColor int
     * @param iEdge int
     * @param iShadowSize int
     * @param iShaW int
     * @param iShaH int
     */
    public void updateShadow(int iEdgeFlags, int iShadowColor, int iEdge, int iShadowSize, int iShaW, int iShaH) {
        edgeFlags = iEdgeFlags;
        shadowColor = iShadowColor;
        edge = iEdge;
        shadowSize = iShadowSize;
        int shaW = iShaW;
        int shaH = iShaH;

        // A fully transparent shadow returns before shadowRect or the shader change; onDraw skips
        // the shadow for this color anyway.
        if (shadowColor == 0x00000000) {
            return;
        }

        int sx = 0;
        int sy = 0;
        // edges 1 and 2 cast the shadow along x, edges 4 and 8 along y
        if (edge == 1 || edge == 2) {
            shaW = shadowSize;
            sy = shaH;
        } else if (edge == 4 || edge == 8) {
            shaH = shadowSize;
        } else {
            return;
        }
        shadowRect.right = shaW;
        shadowRect.bottom = shaH;

        // Unsigned shift keeps the alpha in 0..255 even when the top bit of the color is set.
        int alpha = (shadowColor & 0xff000000) >>> 24;
        float[] positions = new float[31];
        int[] colorArray = new int[31];
        boolean needReverse = (edge == 1 || edge == 4);
        for (int i = 0; i <= 30; i++) {
            positions[i] = i * 1.0f / 30;
        }
        // Alpha rises with the square of the stop position: with alpha 128, stop 15 (position 0.5)
        // gets 128 * 0.25 = 32. Edges 1 and 4 read positions backwards, so their darkest stop
        // comes first, at the left or top.
        for (int i = 0; i <= 30; i++) {
            float position = positions[needReverse ? 30 - i : i];
            int curAlpha = (int) (alpha * position * position);
            colorArray[i] = (curAlpha << 24) | (shadowColor & 0x00ffffff);
        }

        boolean horizontal = (edge == 1 || edge == 2);
        // The gradient runs along the strip's middle line: for edges 1 and 2 from (0, h/2) to
        // (shadowSize, h/2), for edges 4 and 8 from (w/2, 0) to (w/2, shadowSize). shadowRect was
        // set before this halving and keeps the full strip size.
        if (horizontal) {
            sy = shaH >> 1;
            shaH = sy;
        } else {
            sx = shaW >> 1;
            shaW = sx;
        }
        LinearGradient gradient = new LinearGradient(sx, sy, shaW, shaH, colorArray, positions, Shader.TileMode.CLAMP);

        gradientPaint.setShader(gradient);
    }

    /**
     * getPetalShadowColor
     *
     * @return int color
     */
    public int getPetalShadowColor() {
        return shadowColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (scrimColor != 0) {
            canvas.drawRect(viewBounds, fillPaint);
        }
        // At least one of the low four bits of edgeFlags must be set for the shadow to draw.
        if (shadowSize <= 0
                || shadowColor == 0x00000000
                || (edgeFlags & 0xf) == 0) {
            return;
        }

        // draw drop shadow of main panel
        canvas.save();
        // Edges 2 and 8 move the strip to the right or bottom side of the view; other edges leave
        // it at the origin.
        if (edge == 2) {
            canvas.translate(viewBounds.right - shadowSize, 0);
        } else if (edge == 8) {
            canvas.translate(0, viewBounds.bottom - shadowSize);
        }
        canvas.clipRect(shadowRect);
        canvas.drawPaint(gradientPaint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        viewBounds.right = newWidth;
        viewBounds.bottom = newHeight;
    }

    public void setPetalScrimColor(int color) {
        scrimColor = color;
        scrimAlpha = (color & 0xff000000) >>> 24;
    }

    /**
     * setProgress
     *
     * @param progress float
     */
    public void setProgress(float progress) {
        // Example: scrim color 0x99000000 (alpha 153) at progress 0.5 gives alpha 76 and fill
        // color 0x4C000000; progress outside 0..1 is clamped first.
        progress = MathUtils.clamp(progress, 0, 1);
        int alpha = (int) (scrimAlpha * progress);
        int color = alpha << 24 | (scrimColor & 0xffffff);
        fillPaint.setColor(color);
    }
}
