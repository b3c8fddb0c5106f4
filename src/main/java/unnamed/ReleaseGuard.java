package unnamed;

/**
 * Guards against releasing a resource more than once.
 */
public abstract class ReleaseGuard {
    /**
     * Records that the resource was released from its owner.
     */
    public abstract void setReleased(boolean released);

    /**
     * Throws IllegalStateException: Already released if the resource was already released.
     */
    public abstract void throwIfReleased();

    /**
     * Creates the default guard.
     */
    public static ReleaseGuard create() {
        return new GuardImpl();
    }

    /**
     * Default implementation—just checks against duplicate releases.
     */
    public static class GuardImpl extends ReleaseGuard {
        /**
         * volatile makes a release on one thread visible to throwIfReleased on another.
         */
        public volatile boolean released;

        @Override
        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        /**
         * Records that the resource was released from its owner.
         */
        @Override
        public void setReleased(boolean released) {
            // Passing false re-arms the guard, so a later release is allowed again.
            this.released = released;
        }
    }

    public ReleaseGuard() {
    }
}
