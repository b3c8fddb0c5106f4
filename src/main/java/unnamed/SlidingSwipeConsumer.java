package unnamed;

/**
 * The swipe of a mail row: the sides that may be swiped and how far a swipe must go to count.
 */
public class SlidingSwipeConsumer extends SwipeConsumer {
    private float swipeThreshold;

    public void setSwipeThreshold(float threshold) {
        this.swipeThreshold = threshold;
    }

    public void setLeftSwipeEnabled(boolean isEnabled) {
        this.leftEnabled = isEnabled;
    }

    public void setRightSwipeEnabled(boolean isEnabled) {
        this.rightEnabled = isEnabled;
    }

    public void addSwipeOptions(SwipeDefaults defaults) {
        this.options = defaults;
        this.options.maxProgress = Math.max(defaults.maxProgress, swipeThreshold);
    }
}
