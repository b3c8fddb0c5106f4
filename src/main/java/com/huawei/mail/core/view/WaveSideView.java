/*
 * Draws the index items centred in equal vertical slots and turns touches into selections: down or
 * move maps the finger's height to a slot, the listener hears only of a changed slot, and lifting
 * or cancelling clears the highlight without telling the listener.
 */
package com.huawei.mail.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index at the side of a list: the index items stand one below the other, and touching
 * or sliding over one reports it to the listener.
 */
public class WaveSideView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> indexItems = new ArrayList<>();
    private OnSelectIndexItemListener listener;
    /**
     * -1 means nothing is highlighted; new items and the end of a gesture reset it.
     */
    private int selectedIndex = -1;

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    public WaveSideView(Context context) {
        this(context, null);
    }

    public WaveSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 sp is turned into pixels with the display metrics, so the letters follow the user's
        // font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    public void setIndexItemValues(List<String> items) {
        // Copies the list so the caller's later edits don't change what is drawn; null reads as no
        // items.
        indexItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
        selectedIndex = -1;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexItems.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / indexItems.size();
        for (int i = 0; i < indexItems.size(); i++) {
            paint.setColor(i == selectedIndex ? 0xFFF65747 : 0x99000000);
            // The baseline sits at the slot's centre minus half of descent plus ascent, which
            // centres the glyphs: a 260 px view with 26 items puts item 3's centre at 35 px.
            canvas.drawText(indexItems.get(i), getWidth() / 2F, itemHeight * i + itemHeight / 2F
                    - (paint.descent() + paint.ascent()) / 2F, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexItems.isEmpty() || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // A y of 125 in a 260 px view with 26 items gives slot 12; the clamp keeps a finger
            // dragged past either end on the end slot.
            int index = (int) (event.getY() / getHeight() * indexItems.size());
            index = Math.max(0, Math.min(indexItems.size() - 1, index));
            if (index != selectedIndex) {
                selectedIndex = index;
                invalidate();
                if (listener != null) {
                    listener.onSelectIndexItem(indexItems.get(index));
                }
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selectedIndex = -1;
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
