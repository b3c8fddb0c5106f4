package unnamed;

/**
 * A callback for progress events.
 */
public interface ProgressListener<S> {
  /**
   * No range is imposed on progress; callers define its scale.
   */
  void onProgressChanged(S s, float progress, boolean fromUser);
}
