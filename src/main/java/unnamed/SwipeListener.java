package unnamed;

import com.huawei.mail.core.view.swipe.PetalMailSwipeWrapper;

/**
 * Hears a row being swiped: direction 1 uncovers the left side, 2 the right side; progress runs
 * from 0 (closed) to 1 (the row's full width).
 */
public interface SwipeListener {
    void onSwiping(PetalMailSwipeWrapper wrapper, SwipeConsumer consumer, int direction, float progress,
        float dx, float dy);

    void onSwipeMove(PetalMailSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean isReleased,
        float progress);

    void onSwipeStart(PetalMailSwipeWrapper wrapper, SwipeConsumer consumer, int direction);

    void onSwipeClosed(PetalMailSwipeWrapper wrapper, SwipeConsumer consumer, int direction);
}
