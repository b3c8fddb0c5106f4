/*
 * Routes a swipe gesture to one consumer: interception asks the consumers in the order they were
 * added, and the first that accepts becomes active and receives every following touch event until
 * the gesture ends.
 */
package com.huawei.mail.core.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.SwipeConsumer;

/**
 * A list row that can be swiped sideways: its last child (the row's content) follows the finger,
 * uncovering the action layouts beneath it. The consumers decide which sides may be swiped.
 */
public class PetalMailSwipeWrapper extends FrameLayout {
    private final List<SwipeConsumer> consumers = new ArrayList<>();

    /**
     * Non-null only between an accepted interception and the next up or cancel event.
     */
    private SwipeConsumer activeConsumer;

    public PetalMailSwipeWrapper(Context context) {
        super(context);
    }

    public PetalMailSwipeWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<SwipeConsumer> getAllPetalMailSwipeConsumers() {
        // Hands out the live list, so a caller's changes alter which consumers are asked.
        return consumers;
    }

    public void addSwipeConsumer(SwipeConsumer consumer) {
        consumer.attachTo(this);
        consumers.add(consumer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The first accepting consumer wins; later ones are not asked for this event.
        for (SwipeConsumer consumer : consumers) {
            if (consumer.shouldIntercept(event)) {
                activeConsumer = consumer;
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (activeConsumer != null) {
            activeConsumer.onTouch(event);
            // Clearing here lets the next gesture be offered to all consumers again.
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                activeConsumer = null;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
