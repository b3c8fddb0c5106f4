package com.huawei.mail.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import unnamed.DisplayUtils;

/**
 * Layout that draws a shadowed body with a small triangular arrow on its top edge, behind its
 * children.
 */
public class BubbleView extends RelativeLayout {
    public static final int DEFAULT_FILL_COLOR = Color.rgb(105, 105, 105);

    public static final int DEFAULT_SHADOW_COLOR = Color.argb(100, 70, 70, 70);

    public Paint fillPaint;

    public Paint shadowPaint;

    public Path fillPath;

    public Path bubblePath;

    public int width;

    public int height;

    public int maxHeight;

    public int shadowRadius = 0;

    public int cornerRadius = 0;

    // Corner radius of the shadowed body, in dp; 16dp is used when it is 0
    public int shadowCornerRadius = 0;

    public int shadowColor = DEFAULT_SHADOW_COLOR;

    public int fillColor = DEFAULT_FILL_COLOR;

    public int bubblePosition;

    /**
     * The horizontal padding between the view boundary and the bubble body, 36dp after construction
     *
     * @see #updateBubblePath()
     */
    public int horizontalPadding;

    /**
     * bubble arrow width, reset to 21dp in {@link #updateBubblePath()}
     */
    public int bubbleWidth;

    /**
     * bubble arrow height, reset to 7dp in {@link #updateBubblePath()}
     */
    public int bubbleHeight;

    public int shadowOffsetX;

    public int shadowOffsetY;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Shadow layers on shape drawing are only rendered in software on older
        // hardware-accelerated platforms, so this layer keeps the body's shadow visible.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default; without this neither path would ever be drawn.
        setWillNotDraw(false);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        fillPath = new Path();
        bubblePath = new Path();

        horizontalPadding = DisplayUtils.dp2px(context, 36.0F);
        setPadding(horizontalPadding, bubbleHeight, horizontalPadding, 0);
    }

    /**
     * Rebuilds both paths from width, height, bubblePosition and horizontalPadding. bubbleWidth
     * and bubbleHeight are overwritten on every call, so values from their setters do not survive
     * it. At density 2 they become 42 and 14 px.
     */
    public final void updateBubblePath() {
        bubbleWidth = DisplayUtils.dp2px(getContext(), 21.0F);
        bubbleHeight = DisplayUtils.dp2px(getContext(), 7.0F);

        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));
        fillPaint.setColor(fillColor);
        fillPath.reset();
        // Arrow triangle with its base on y = bubbleHeight and its apex at y = 0. For
        // bubblePosition 100, width 42, height 14 the points are (100,14), (121,0), (142,14).
        fillPath.moveTo(bubblePosition, bubbleHeight);
        fillPath.rLineTo((int) (bubbleWidth / 2f), -bubbleHeight);
        fillPath.rLineTo((int) (bubbleWidth / 2f), bubbleHeight);

        shadowPaint.setPathEffect(
                new CornerPathEffect(DisplayUtils.dp2px(getContext(), shadowCornerRadius != 0 ? shadowCornerRadius : 16.0F)));
        // Both shadow offsets are 5dp. The body's bottom edge is raised by shadowOffsetY so the
        // offset shadow stays inside the view.
        shadowOffsetX = (int) (float) DisplayUtils.dp2px(getContext(), 5.0F);
        shadowOffsetY = shadowOffsetX;
        // shadowRadius is used in px as given, unlike shadowCornerRadius, which is converted from
        // dp; 0 means 16 px.
        shadowPaint.setShadowLayer(shadowRadius != 0 ? shadowRadius : 16.0F, shadowOffsetX, shadowOffsetY,
                shadowColor);
        shadowPaint.setColor(fillColor);
        bubblePath.reset();
        // The outline starts at the arrow's right base corner, goes round the padded rectangle and
        // ends at its left base corner, so the top edge joins the arrow's base.
        bubblePath.moveTo(bubblePosition + bubbleWidth, bubbleHeight);
        bubblePath.lineTo(width - horizontalPadding, bubbleHeight);
        bubblePath.lineTo(width - horizontalPadding, height - shadowOffsetY);
        bubblePath.lineTo(horizontalPadding, height - shadowOffsetY);
        bubblePath.lineTo(horizontalPadding, bubbleHeight);
        bubblePath.lineTo(bubblePosition, bubbleHeight);
        fillPath.close();
        bubblePath.close();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arrow is drawn first, so the body drawn next covers the arrow's base.
        canvas.drawPath(fillPath, fillPaint);

        // The body is drawn with a shadowed paint
        canvas.drawPath(bubblePath, shadowPaint);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // Clamp to the maximum height if it is exceeded, otherwise rebuild the paths
        if (maxHeight > 0 && maxHeight < height) {
            // Only keep the maximum height
            height = maxHeight;
            getLayoutParams().height = maxHeight;
            // Clear the maximum height so it is applied only once
            maxHeight = 0;
            // A layout requested while this one runs is dropped at its end, so it is posted; the
            // new size comes back here and rebuilds the paths
            post(this::requestLayout);
        } else {
            updateBubblePath();
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setmBubbleHeight(int bubbleHeight) {
        this.bubbleHeight = bubbleHeight;
    }

    public void setmBubblePosition(int bubblePosition) {
        this.bubblePosition = bubblePosition;
    }

    public void setmBubbleWidth(int bubbleWidth) {
        this.bubbleWidth = bubbleWidth;
    }

    public void setmHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }
}
