package unnamed;

/**
 * The compose screen, as WriteMailActivity offers it.
 */
public interface ComposeCallback {
}
