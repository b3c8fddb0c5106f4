package unnamed;

/**
 * Settings of a swipe: how far a row may open (a share of its width) and how long it takes to
 * slide back.
 */
public class SwipeDefaults {
    public float maxProgress = 0.5f;

    public long closeDuration = 200L;
}
