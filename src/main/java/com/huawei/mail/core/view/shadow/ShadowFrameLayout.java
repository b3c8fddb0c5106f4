/*
 * Draws the same shadow card, but with one shadow width for all sides and one corner radius.
 * onSizeChanged renders the shadow into a quarter-size bitmap that is set as the stretched
 * background. onDraw paints the card body inset by the shadow width, with its radius clamped to
 * fit. init turns the width into equal padding on every side.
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
import java.util.Arrays;

import unnamed.AutoFontSizeStyleable;
import unnamed.ColorRes;
import unnamed.DimenRes;
import unnamed.ResourceUtils;

/**
 * 阴影View
 */
public class ShadowFrameLayout extends FrameLayout {
    // 阴影圆角
    public float shadowCornerRadius;

    // 阴影宽度
    public float shadowLimit;

    // 阴影的绘图区域
    public Paint shadowPaint;

    // 背景的绘图区域
    public Paint backgroundPaint;

    // 阴影的颜色
    public int shadowColor;

    // 底下的曾的颜色
    public int backGroundColor;

    public ShadowFrameLayout(Context context) {
        this(context, null);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Sizes, radius and limit are all quartered. For example, a 400x200 view with a 16 px limit
     * gives a 100x50 bitmap, with the shape inset 4 px on each side and blurred by 4.
     */
    public final Bitmap createShadowBitmap(int parentWidth, int parentHeight) {
        // 先对尺寸跟圆角等等属性先进行高精度运算，在转
        final int shadowWidth = Math.max(1, parentWidth / 4);
        final int shadowHeight = Math.max(1, parentHeight / 4);
        BigDecimal factor = new BigDecimal(4.0);
        BigDecimal shadowCornerRadiusBD = new BigDecimal(shadowCornerRadius);
        BigDecimal shadowLimitBD = new BigDecimal(shadowLimit);
        final float shadowCornerRadius = shadowCornerRadiusBD.divide(factor, 3, BigDecimal.ROUND_HALF_UP).floatValue();
        float shadowLimit = shadowLimitBD.divide(factor, 3, BigDecimal.ROUND_HALF_UP).floatValue();
        // 创建一个压缩四倍大小的图色
        Bitmap mShadowBitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_4444);

        // 将1/4缩小图绘制到内存中，然后对进行其进行图片拉伸
        Canvas tempCanvas = new Canvas(mShadowBitmap);
        RectF shadowMaskRect = new RectF(shadowLimit, shadowLimit, shadowWidth - shadowLimit, shadowHeight
                - shadowLimit);
        // The transparent fill leaves only the shadow in the bitmap. No shadow layer is added in
        // edit mode.
        shadowPaint.setColor(Color.TRANSPARENT);
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowLimit, 0.0f, 0.0f, shadowColor);
        }
        tempCanvas.drawRoundRect(shadowMaskRect, shadowCornerRadius, shadowCornerRadius, shadowPaint);
        return mShadowBitmap;
    }

    /**
     * Opaque colors get alpha hex 2a, with each channel padded to two digits. Other colors leave
     * the field unchanged, so the call in onSizeChanged can repeat safely.
     */
    public void setShadowColor(int shadowColor) {
        if (Color.alpha(shadowColor) == 255) {
            String alphaStr = "2a";
            String redStr = Integer.toHexString(Color.red(shadowColor));
            redStr = redStr.length() == 1 ? "0" + redStr : redStr;
            String greenStr = Integer.toHexString(Color.green(shadowColor));
            greenStr = greenStr.length() == 1 ? "0" + greenStr : greenStr;
            String blueStr = Integer.toHexString(Color.blue(shadowColor));
            blueStr = blueStr.length() == 1 ? "0" + blueStr : blueStr;
            this.shadowColor = Color.parseColor("#" + alphaStr + redStr + greenStr + blueStr);
        }
    }

    /**
     * The same radius fills all eight x and y slots, and each side is inset by shadowLimit. Only
     * backgroundPaint's color is carried over.
     */
    public final void drawBackground(Canvas canvas, int shadowLimit, float radius) {
        // 创建圆角形体参数
        float[] outerR = new float[8];
        Arrays.fill(outerR, radius);
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(backgroundPaint.getColor());
        shapeDrawable.setBounds(shadowLimit, shadowLimit, getWidth() - shadowLimit, getHeight() - shadowLimit);
        shapeDrawable.draw(canvas);
    }

    /**
     * Fields fall back to resource defaults, and a null TypedArray leaves them at zero. The array
     * is recycled in finally even if a lookup throws.
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AutoFontSizeStyleable.ShadowFrameLayout);
        if (ta == null) {
            return;
        }
        try {
            shadowCornerRadius = ta.getDimension(AutoFontSizeStyleable.ShadowFrameLayout_shadowCornerRadius,
                    getResources().getDimension(DimenRes.shadow_frame_layout_default_corner_radius));
            shadowLimit = ta.getDimension(AutoFontSizeStyleable.ShadowFrameLayout_shadowLimit,
                    getResources().getDimension(DimenRes.shadow_frame_layout_default_limit_width));
            shadowColor = ta.getColor(AutoFontSizeStyleable.ShadowFrameLayout_shadowViewColor,
                    ResourceUtils.getColor(getContext(), ColorRes.shadow_frame_layout_default_color));
            backGroundColor = ta.getColor(AutoFontSizeStyleable.ShadowFrameLayout_shadowBackGroundColor,
                    ResourceUtils.getColor(getContext(), ColorRes.CS_black_0_percent));
        } finally {
            ta.recycle();
        }
    }

    public final void init(AttributeSet attrs) {
        readAttributes(attrs);
        // 初始化paint，并定位绘图初始坐标
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backGroundColor);

        // Truncated to int, the same inset drawBackground receives, so children sit inside the
        // card.
        int initXY = (int) shadowLimit;
        setPadding(initXY, initXY, initXY, initXY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius may not exceed half the shorter inner side, and it never drops below 0. For
        // example, 100x60 with limit 10 gives a maximum of 20, so a radius of 24 is drawn as 20.
        final float maxShadowCornerRadius = Math.min(getHeight(), getWidth()) / 2.0f - shadowLimit;
        float mShadowCornerRadius = Math.min(shadowCornerRadius, maxShadowCornerRadius);
        mShadowCornerRadius = mShadowCornerRadius < 0 ? 0 : mShadowCornerRadius;
        drawBackground(canvas, (int) shadowLimit, mShadowCornerRadius);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every real size change rebuilds the background bitmap after the color is normalized.
        if (w > 0 && h > 0) {
            setShadowColor(shadowColor);
            Bitmap shadowBitmap = createShadowBitmap(w, h);
            Drawable drawable = new BitmapDrawable(getResources(), shadowBitmap);
            setBackground(drawable);
        }

    }
}
