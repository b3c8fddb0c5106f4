/*
 * Maps AppBarLayout offsets to three states. Every offset goes to onOffset first. An offset of 0
 * is EXPANDED, a scroll of at least the total range is COLLAPSED, and anything between is IDLE.
 * onStateChanged fires only when the state differs from currentState.
 */
package unnamed;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

  public State currentState = State.IDLE;

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
    onOffset(appBarLayout, i);
    if (i == 0) {
      if (currentState != State.EXPANDED) {
        onStateChanged(appBarLayout, State.EXPANDED);
      }
      currentState = State.EXPANDED;
    } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
      if (currentState != State.COLLAPSED) {
        onStateChanged(appBarLayout, State.COLLAPSED);
      }
      currentState = State.COLLAPSED;
    } else {
      if (currentState != State.IDLE) {
        onStateChanged(appBarLayout, State.IDLE);
      }
      currentState = State.IDLE;
    }
  }

  public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

  public abstract void onOffset(AppBarLayout appBarLayout, int i);

  public enum State {
    EXPANDED, COLLAPSED, IDLE
  }
}
