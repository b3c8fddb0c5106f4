/*
 * Watches RecyclerView scrolling to call onLoadMore when the last item shows during an upward
 * slide, and onReachTop when the first item shows otherwise. Each callback is one-shot: dragging
 * re-arms canLoadMore and pendingIdleLoad. onScrolled records the slide direction and the last dy.
 * A drag with dy 0 schedules a delayed check so a touch without scrolling can still load more.
 */
package unnamed;

import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener that handles reaching the bottom of the recycler view and requesting that more items
 * be loaded
 */
public abstract class PullUpScrollListener extends RecyclerView.OnScrollListener {

  public LinearLayoutManager layoutManager;
  public boolean isSlidingUp = false;
  public boolean canLoadMore = false;
  /**
   * Set on each drag and cleared when onReachTop fires, so the top callback runs at most once per
   * drag.
   */
  public boolean pendingIdleLoad = false;
  /**
   * Holds the latest onScrolled delta. A value of 0 at drag start means no scroll happened since
   * the last callback.
   */
  public int dy = -1;
  public Handler handler = new Handler();

  public PullUpScrollListener() {
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    Logger3.log("PullUpRecyclerScrollListener", "onScrollStateChanged newState " + newState, true);
    // The manager is fetched lazily here, so onScrolled skips checks until the first scroll-state
    // change.
    if (layoutManager == null) {
      layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }
    switch (newState) {
      case RecyclerView.SCROLL_STATE_DRAGGING:
        canLoadMore = true;
        pendingIdleLoad = true;
        if (dy == 0) { // not scroll, but touch
          // Defers 100 ms so that, if onScrolled reports motion meanwhile, the runnable sees dy !=
          // 0 and does nothing.
          handler.postDelayed(loadRunnable, 100);
          break;
        }
        checkLoadMore(layoutManager);
        break;
      case RecyclerView.SCROLL_STATE_IDLE:
        // Cancels a pending touch check, since settling re-runs the check directly.
        handler.removeCallbacks(loadRunnable);
        checkLoadMore(layoutManager);
        break;
      default:
        break;
    }
  }

  public Runnable loadRunnable = new Runnable() {
    @Override
    public void run() {
      if (dy != 0) {
        return;
      }
      // Forces the upward flag so the bottom condition can pass even though nothing scrolled.
      isSlidingUp = true;
      checkLoadMore(layoutManager);
    }
  };

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    isSlidingUp = (dy > 0) ? true : false;
    this.dy = dy;
    if (layoutManager != null) {
      checkLoadMore(layoutManager);
    }
    Logger3.log("PullUpRecyclerScrollListener", "dx " + dx + " dy " + dy, false);
  }

  public final void checkLoadMore(LinearLayoutManager layoutManager) {
    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
    int itemCount = layoutManager.getItemCount();
    Logger3.log("PullUpRecyclerScrollListener",
        "lastItemPosition " + lastItemPosition + " firstVisibleItem " + firstVisibleItem, false);
    Logger3.log("PullUpRecyclerScrollListener",
        "itemCount " + itemCount + " isSlidingUpward " + isSlidingUp, false);
    // For example, with 20 items the last visible position must be 19. Both flags are cleared so a
    // load fires once until the next drag.
    if (lastItemPosition == (itemCount - 1) && isSlidingUp && canLoadMore) {
      Logger3.log("PullUpRecyclerScrollListener", "will LoadMore ", false);
      canLoadMore = false;
      isSlidingUp = false;
      onLoadMore();
    }
    if (firstVisibleItem == 0 && !isSlidingUp && pendingIdleLoad) {
      pendingIdleLoad = false;
      onReachTop();
    }
  }

  public abstract void onLoadMore();

  public abstract void onReachTop();

}
