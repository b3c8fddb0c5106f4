package unnamed;

/**
 * The swipe of a mail row: either side may be swiped (the row shows an action under each); a side
 * set enabled is the one whose action takes the row away, and it may be swiped across the row's
 * full width, the other only up to the options' maxProgress.
 */
public class SlidingSwipeConsumer extends SwipeConsumer {
    private float swipeThreshold;

    public void setSwipeThreshold(float threshold) {
        this.swipeThreshold = threshold;
    }

    public void setLeftSwipeEnabled(boolean isEnabled) {
        this.leftFullSwipe = isEnabled;
    }

    public void setRightSwipeEnabled(boolean isEnabled) {
        this.rightFullSwipe = isEnabled;
    }

    public void addSwipeOptions(SwipeDefaults defaults) {
        this.options = defaults;
        this.options.maxProgress = Math.max(defaults.maxProgress, swipeThreshold);
    }
}
