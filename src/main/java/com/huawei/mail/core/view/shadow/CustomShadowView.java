/*
 * Draws a rounded card with a soft shadow whose width can differ on each side. When the view gets
 * a non-zero size, the shadow is rendered into a bitmap a quarter of that size and set as the
 * background, which stretches it back to full size. onDraw then paints the card body, inset by the
 * four shadow limits and with its own radius for each corner. Values read from attributes in the
 * constructor feed both paths, and the same limits become the padding so children sit inside the
 * card.
 */
package com.huawei.mail.core.view.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.math.BigDecimal;

import unnamed.AutoFontSizeStyleable;
import unnamed.ColorRes;
import unnamed.DimenRes;
import unnamed.ResourceUtils;

/**
 * 自定义的矩形阴影view
 */
public class CustomShadowView extends FrameLayout {

    /**
     * The fill is transparent and a shadow layer is added, so only the blurred shadow lands in the
     * bitmap. Its color is reset on every createShadowBitmap call.
     */
    public Paint shadowPaint;

    /**
     * Only its color is used, and it is copied into the card's ShapeDrawable paint.
     */
    public Paint backgroundPaint;

    /**
     * Corner radius of the shadow shape, in full-size pixels. It is quartered before it is drawn
     * into the bitmap.
     */
    public float outerCornerRadius;

    /**
     * Corner radii of the card body. They are used only by setCorner.
     */
    public float innerTopLeftCornerRadius;

    public float innerTopRightCornerRadius;

    public float innerBottomLeftCornerRadius;

    public float innerBottomRightCornerRadius;

    /**
     * Shadow widths in pixels. Each limit insets the card, sets the matching padding and is
     * quartered for the bitmap.
     */
    public float leftShadowLimit;

    public float topShadowLimit;

    public float rightShadowLimit;

    public float bottomShadowLimit;

    /**
     * An opaque value is swapped for a translucent copy in setShadowColor before the shadow is
     * drawn.
     */
    public int shadowColor;

    public int backGroundColor;

    public CustomShadowView(Context context) {
        this(context, null);
    }

    public CustomShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * RoundRectShape takes x and y radius pairs clockwise from the top-left, so each corner fills
     * two slots. The bounds are the view minus the limits, each truncated to int; for example,
     * width 300 with right limit 12.6 gives right edge 288.
     */
    private void setCorner(Canvas canvas) {
        float[] outerR = new float[8];
        outerR[0] = innerTopLeftCornerRadius;
        outerR[1] = innerTopLeftCornerRadius;
        outerR[2] = innerTopRightCornerRadius;
        outerR[3] = innerTopRightCornerRadius;
        outerR[4] = innerBottomRightCornerRadius;
        outerR[5] = innerBottomRightCornerRadius;
        outerR[6] = innerBottomLeftCornerRadius;
        outerR[7] = innerBottomLeftCornerRadius;
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint()
            .setColor(backgroundPaint.getColor());
        shapeDrawable.setBounds((int) leftShadowLimit, (int) topShadowLimit, getWidth() - (int) rightShadowLimit,
            getHeight() - (int) bottomShadowLimit);
        shapeDrawable.draw(canvas);
    }

    /**
     * Returns a quarter-size bitmap, and the caller must scale it up. onSizeChanged does this by
     * setting it as the background.
     */
    public final Bitmap createShadowBitmap(int parentWidth, int parentHeight) {
        // 先对尺寸跟圆角等等属性先进行高精度运算，在转
        int shadowWidth = Math.max(1, parentWidth / 4);
        int shadowHeight = Math.max(1, parentHeight / 4);
        // Each size is divided by 4 with three decimals rounded half up, to match the quarter-size
        // bitmap. For example, a 24.0 px limit becomes 6.0 and a 10.5 px radius becomes 2.625. The
        // bitmap sides are integer-divided and kept at least 1, so a 401 px width gives 100.
        BigDecimal factor = new BigDecimal(4.0);
        BigDecimal outerCornerRadiusBD = new BigDecimal(outerCornerRadius);
        BigDecimal leftShadowLimitBD = new BigDecimal(leftShadowLimit);
        BigDecimal topShadowLimitBD = new BigDecimal(topShadowLimit);
        BigDecimal rightShadowLimitBD = new BigDecimal(rightShadowLimit);
        BigDecimal bottomShadowLimitBD = new BigDecimal(bottomShadowLimit);
        float outerCornerRadius = outerCornerRadiusBD.divide(factor, 3, BigDecimal.ROUND_HALF_UP)
            .floatValue();
        float leftShadowLimit = leftShadowLimitBD.divide(factor, 3, BigDecimal.ROUND_HALF_UP)
            .floatValue();
        float topShadowLimit = topShadowLimitBD.divide(factor, 3, BigDecimal.ROUND_HALF_UP)
            .floatValue();
        float rightShadowLimit = rightShadowLimitBD.divide(factor, 3, BigDecimal.ROUND_HALF_UP)
            .floatValue();
        float bottomShadowLimit = bottomShadowLimitBD.divide(factor, 3, BigDecimal.ROUND_HALF_UP)
            .floatValue();
        // 创建一个压缩四倍大小的图色
        Bitmap mShadowBitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_4444);

        // 将1/4缩小图绘制到内存中，然后对进行其进行图片拉伸
        Canvas tempCanvas = new Canvas(mShadowBitmap);
        RectF shadowMaskRect = new RectF(leftShadowLimit, topShadowLimit, shadowWidth - rightShadowLimit,
            shadowHeight - bottomShadowLimit);
        // The shape itself is transparent, so the bitmap holds only the shadow cast around it.
        shadowPaint.setColor(Color.TRANSPARENT);
        if (!isInEditMode()) {
            // One blur radius, the largest of the four limits, serves all sides; unequal limits
            // only move the shape. The layer is skipped in the layout editor preview.
            float shadowSize = Math.max(Math.max(leftShadowLimit, topShadowLimit),
                Math.max(rightShadowLimit, bottomShadowLimit));
            shadowPaint.setShadowLayer(shadowSize, 0.0f, 0.0f, shadowColor);
        }
        tempCanvas.drawRoundRect(shadowMaskRect, outerCornerRadius, outerCornerRadius, shadowPaint);
        return mShadowBitmap;
    }

    /**
     * Only fully opaque colors change: the alpha becomes hex 2a and each channel is padded to two
     * hex digits, so 0xFF0A0B0C gives "#2a0a0b0c". Any other color leaves shadowColor as it is, so
     * calling again with the result does nothing.
     */
    public final void setShadowColor(int color) {
        if (Color.alpha(color) == 255) {
            String alphaStr = "2a";
            String redStr = Integer.toHexString(Color.red(color));
            redStr = redStr.length() == 1 ? "0" + redStr : redStr;
            String greenStr = Integer.toHexString(Color.green(color));
            greenStr = greenStr.length() == 1 ? "0" + greenStr : greenStr;
            String blueStr = Integer.toHexString(Color.blue(color));
            blueStr = blueStr.length() == 1 ? "0" + blueStr : blueStr;
            shadowColor = Color.parseColor("#" + alphaStr + redStr + greenStr + blueStr);
        }
    }

    /**
     * Every attribute falls back to a resource default, and dimensions come back in pixels. If no
     * TypedArray is returned, the fields keep their zero defaults.
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AutoFontSizeStyleable.CustomShadowView);
        if (ta == null) {
            return;
        }
        try {
            backGroundColor = ta.getColor(AutoFontSizeStyleable.CustomShadowView_backGroundColor,
                ResourceUtils.getColor(getContext(), ColorRes.CS_black_0_percent));
            shadowColor = ta.getColor(AutoFontSizeStyleable.CustomShadowView_mShadowColor,
                ResourceUtils.getColor(getContext(), ColorRes.shadow_frame_layout_default_color));
            innerTopLeftCornerRadius = ta.getDimension(
                AutoFontSizeStyleable.CustomShadowView_innerTopLeftCornerRadius,
                getResources().getDimension(DimenRes.shadow_frame_layout_default_corner_radius));
            innerTopRightCornerRadius = ta.getDimension(
                AutoFontSizeStyleable.CustomShadowView_innerTopRightCornerRadius,
                getResources().getDimension(DimenRes.shadow_frame_layout_default_corner_radius));
            innerBottomLeftCornerRadius = ta.getDimension(
                AutoFontSizeStyleable.CustomShadowView_innerBottomLeftCornerRadius,
                getResources().getDimension(DimenRes.shadow_frame_layout_default_corner_radius));
            innerBottomRightCornerRadius = ta.getDimension(
                AutoFontSizeStyleable.CustomShadowView_innerBottomRightCornerRadius,
                getResources().getDimension(DimenRes.shadow_frame_layout_default_corner_radius));
            outerCornerRadius = ta
                .getDimension(AutoFontSizeStyleable.CustomShadowView_outerCornerRadius,
                    getResources().getDimension(DimenRes.shadow_frame_layout_default_corner_radius));
            leftShadowLimit = ta.getDimension(AutoFontSizeStyleable.CustomShadowView_leftShadowLimit,
                getResources().getDimension(DimenRes.shadow_frame_layout_default_limit_width));
            topShadowLimit = ta.getDimension(AutoFontSizeStyleable.CustomShadowView_topShadowLimit,
                getResources().getDimension(DimenRes.shadow_frame_layout_default_limit_width));
            rightShadowLimit = ta.getDimension(AutoFontSizeStyleable.CustomShadowView_rightShadowLimit,
                getResources().getDimension(DimenRes.shadow_frame_layout_default_limit_width));
            bottomShadowLimit = ta.getDimension(AutoFontSizeStyleable.CustomShadowView_bottomShadowLimit,
                getResources().getDimension(DimenRes.shadow_frame_layout_default_limit_width));
        } finally {
            // Recycled in finally, so the TypedArray is released even if a lookup throws.
            ta.recycle();
        }
    }

    /**
     * Must run before any drawing, because both paints are created here. readAttributes comes
     * first because the background color and the padding depend on it.
     */
    public final void init(AttributeSet attrs) {
        readAttributes(attrs);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backGroundColor);

        // The padding is the limits truncated to int, the same insets setCorner uses, so children
        // line up with the card body.
        int xPadding = (int) leftShadowLimit;
        int yPadding = (int) topShadowLimit;
        int rightPadding = (int) rightShadowLimit;
        int bottomPadding = (int) bottomShadowLimit;
        setPadding(xPadding, yPadding, rightPadding, bottomPadding);
    }

    /**
     * View.draw paints the shadow background before this and the children after it. The card
     * therefore covers the area inside the shadow, and the content sits on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setCorner(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real size gets a shadow, and each size change builds a new bitmap. The color is
        // normalized first, so the shadow layer uses the translucent value.
        if (w > 0 && h > 0) {
            setShadowColor(shadowColor);
            Bitmap shadowBitmap = createShadowBitmap(w, h);
            Drawable drawable = new BitmapDrawable(getResources(), shadowBitmap);
            setBackground(drawable);
        }

    }

}
