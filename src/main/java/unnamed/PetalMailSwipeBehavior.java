/*
 * Swipe behaviour that reveals a separate view behind each of up to four edges of a wrapper's
 * content view, with an optional scrim over the content. Edge views are set directly or found
 * among the wrapper's children through their layout params, and are inserted before the content
 * view in child order so they are drawn beneath it. On each swipe update the view for the active
 * edge is shown, its measured size drives the swipe size, and the scrim, content, edges and
 * overlay are laid out again. Tapping the scrim closes the swipe when not reversed.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.mail.core.view.swipe.PetalMailSwipeWrapper;
import com.huawei.mail.core.view.swipe.internal.PetalMailScrimView;

public class PetalMailSwipeBehavior extends SwipeBehavior implements View.OnClickListener {

  /**
   * Slot 0 is left, 1 right, 2 top and 3 bottom, matching edge flags 1, 2, 4 and 8 in getEdgeView.
   */
  public final View[] edgeViews = new View[4];

  /**
   * A scrim is created only when scrimColor is non-zero, or when scrimOpacity is non-zero and
   * edgeSize is positive; with both defaults at zero, none is made.
   */
  public int scrimColor = 0x00000000;
  public int scrimOpacity = 0x00;
  /**
   * Shadow width in pixels; attachToWrapper sets it to 10 dp if it is still 0.
   */
  public int edgeSize;
  /**
   * When true, a swipe from rest toward an edge with no view is refused, and swipe updates with no
   * shown view return early.
   */
  public boolean skipWhenNoEdge = true;
  /**
   * Mirrors the scrim: the shadow edge, the bounds and the reported progress are reversed, and
   * scrim taps do not close the swipe.
   */
  public boolean isReversed;

  public int bottomOffset;
  /**
   * The edge view currently shown; onSwipeUpdate replaces it only while both offsets are zero.
   */
  public View contentView;
  public int topOffset;
  public int rightOffset;
  public int leftOffset;
  public PetalMailScrimView scrimView;

  /**
   * Mask 3 enables the left (1) and right (2) edges by default.
   */
  public PetalMailSwipeBehavior() {
    super();
    setSwipeEdges(3);
  }

  @Override
  public void onAttachContent() {
    // An edge view that implements EdgeContentAnimator is attached before the base class runs its
    // own step.
    if (contentView instanceof EdgeContentAnimator) {
      ((EdgeContentAnimator) contentView).attach(wrapper, this, edge);
    }
    super.onAttachContent();
  }

  @Override
  public void onDetachContent() {
    // The shown edge view is hidden, and the scrim loses its listener and focusability as well as
    // being hidden, so a later tap cannot close the swipe.
    super.onDetachContent();
    if (contentView != null) {
      setContentVisibility(View.INVISIBLE);
    }
    if (scrimView != null) {
      scrimView.setOnClickListener(null);
      scrimView.setClickable(false);
      scrimView.setFocusable(false);
      scrimView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onEnterState() {
    super.onEnterState();
    // The scrim takes taps only after a state is entered and only when not reversed;
    // onDetachContent removes the listener again.
    if (scrimView != null && !isReversed) {
      scrimView.setOnClickListener(this);
    }
  }

  /**
   * Creates the scrim on first need and adds it as the wrapper's last child, so it is drawn over
   * the content and edge views. It is never hidden here.
   */
  public void updateScrim() {
    if (scrimColor != 0x00000000 || (scrimOpacity != 0x00 && edgeSize > 0)) {
      if (scrimView == null) {
        scrimView = new PetalMailScrimView(wrapper.getContext());
        wrapper.addView(scrimView);
      }
      scrimView.setPetalScrimColor(scrimColor);
      if (scrimOpacity != 0x00 && edgeSize > 0) {
        int shadowEdge = edge;
        if (isReversed) {
          shadowEdge = EdgeUtils.reverseEdge(shadowEdge);
        }
        // Both the swipe edge and the possibly mirrored shadow edge are passed.
        scrimView.updateShadow(edge, scrimOpacity, shadowEdge, edgeSize, parentWidth, parentHeight);
      }
      scrimView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Called from onWrapperLayout and from each swipe update, so every layout pass places the
   * content, edges and scrim again.
   */
  public void layoutContent() {
    setPetalContent(wrapper.getPetalContentView());
    layoutEdges();
    layoutScrim();
  }

  // to be provided by subclasses
  public void layoutEdges() {
    throw null;
  }

  /**
   * Only a visible scrim is placed. It spans the parent with the active edge's side moved by the
   * current size. Reversed mode uses the opposite bounds and 1 - progress, so a progress of 0.25
   * is reported as 0.75.
   */
  public void layoutScrim() {
    if (scrimView != null && scrimView.getVisibility() == View.VISIBLE) {
      int l = 0;
      int t = 0;
      int w = parentWidth;
      int h = parentHeight;
      int[] bounds;
      if (isReversed) {
        bounds = computeVerticalBounds(l, t, w, h);
      } else {
        bounds = computeHorizontalBounds(l, t, w, h);
      }
      scrimView.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
      scrimView.setProgress(isReversed ? 1 - progress : progress);
    }
  }

  // to be provided by subclasses
  public void layoutOverlay() {
    throw null;
  }

  // to be provided by subclasses
  public void onLayoutChild(int edge, int w, int h) {
    throw null;
  }

  /**
   * Setting the same view again does nothing. A new view takes the slot and is moved into the
   * wrapper if one is attached; the replaced view is not removed from the wrapper here.
   */
  public final void setEdgeView(int index, View v) {
    int i = index;
    if (edgeViews[i] == v) {
      return;
    }
    edgeViews[i] = v;
    attachEdgeView(index);
  }

  /**
   * Runs on every swipe step. Width counts for left or right (edge & 3) and height for top or
   * bottom, so a 200×900 left view makes swipeSize 200. The edge view is then made visible, and
   * the scrim and layout are refreshed before the base class updates.
   */
  @Override
  public void onSwipeUpdate(
      int swipeEdge, boolean reverseLayout, float openRatio, float movedRatio) {
    if (horizontalOffset == 0 && verticalOffset == 0) {
      // pick the edge view while nothing is swiped yet
      setContentVisibility(View.INVISIBLE);
      contentView = getEdgeView(edge);
      setContentVisibility(View.VISIBLE);
    }
    int w = parentWidth;
    int h = parentHeight;
    View contentView = this.contentView;
    if (contentView != null) {
      w = contentView.getMeasuredWidth();
      h = contentView.getMeasuredHeight();
    } else if (skipWhenNoEdge) {
      // Returning here also skips super.onSwipeUpdate, so the base class gets no update for this
      // step.
      return;
    }
    // use the edge view's size as swipe size unless the size is fixed
    if (!sizeFixed) {
      if ((edge & 3) != 0) {
        swipeSize = w;
      } else {
        swipeSize = h;
      }
    }
    onLayoutChild(edge, w, h);
    setContentVisibility(View.VISIBLE);
    updateScrim();
    layoutContent();
    layoutOverlay();
    super.onSwipeUpdate(swipeEdge, reverseLayout, openRatio, movedRatio);
  }

  // to be provided by subclasses
  public void setPetalContent(View content) {
    throw null;
  }

  @Override
  public void attachToWrapper(PetalMailSwipeWrapper wrapper, SwipeDelegate delegate) {
    super.attachToWrapper(wrapper, delegate);
    // Views set before a wrapper existed are inserted now, because attachEdgeView does nothing
    // while wrapper is null.
    for (int i = 0; i < edgeViews.length; i++) {
      attachEdgeView(i);
    }
    if (edgeSize == 0) {
      edgeSize = DensityUtils.dpToPx(10, wrapper.getContext());
    }
  }

  @Override
  public boolean onInterceptTouch(ViewGroup parent, int action, int pointerId, float x,
      float y, float direction, float depth) {
    // While an edge is active, touches on the content view are not intercepted, so the content
    // receives them.
    if (edge != 0
        && wrapper.getPetalContentView() == findChildAt(parent, (int) x, (int) y)) {
      return false;
    }
    return super.onInterceptTouch(parent, action, pointerId, x, y, direction, depth);
  }

  @Override
  public boolean onWrapperLayout(boolean changed, int leftParent, int topParent,
      int rightParent, int bottomParent) {
    // Returns true only when a wrapper is attached and layoutContent ran.
    if (wrapper != null) {
      layoutContent();
      return true;
    }
    return false;
  }

  /**
   * flag is a bit mask, so one view can fill several slots: flag 3 puts the same view at slots 0
   * and 1. A null view disables the edges named in flag.
   */
  public PetalMailSwipeBehavior setEdgeViews(int flag, View view) {
    setEdgeEnabled(flag, view != null);
    if ((flag & 1) != 0) {
      setEdgeView(0, view);
    }
    if ((flag & 2) != 0) {
      setEdgeView(1, view);
    }
    if ((flag & 4) != 0) {
      setEdgeView(2, view);
    }
    if ((flag & 8) != 0) {
      setEdgeView(3, view);
    }
    return this;
  }

  public PetalMailSwipeBehavior setLeftView(View view) {
    return setEdgeViews(1, view);
  }

  public PetalMailSwipeBehavior setRightView(View view) {
    return setEdgeViews(2, view);
  }

  public PetalMailSwipeBehavior setTopView(View view) {
    return setEdgeViews(4, view);
  }

  public PetalMailSwipeBehavior setBottomView(View view) {
    return setEdgeViews(8, view);
  }

  @Override
  public void onSettle(final boolean open) {
    if (contentView instanceof EdgeContentAnimator) {
      ((EdgeContentAnimator) contentView).onSettle(wrapper, this, edge, open, progress);
    }
    super.onSettle(open);
  }

  @Override
  public boolean canSwipeFrom(int direction, float x, float y, float depth, float offset) {
    boolean superResult = super.canSwipeFrom(direction, x, y, depth, offset);
    if (superResult
        && horizontalOffset == 0
        && verticalOffset == 0
        && skipWhenNoEdge
        && getEdgeView(edge) == null) {
      return false;
    }
    return superResult;
  }

  @Override
  public void onSwipeDrag(float progress, float movedRatio) {
    if (contentView instanceof EdgeContentAnimator) {
      ((EdgeContentAnimator) contentView).onSwipeDrag(wrapper, this, edge, this.progress,
          progress, movedRatio);
    }
    super.onSwipeDrag(progress, movedRatio);
  }

  /**
   * Returns left, top, right and bottom for the scrim: the whole parent, with the active edge's
   * side moved by the current size. Edge 1 with horizontalSize 120 in a 1080-wide parent gives
   * 120, 0, 1080, h.
   */
  public final int[] computeHorizontalBounds(int l, int t, int w, int h) {
    int[] bounds = new int[] { l, t, w, h };
    switch (edge) {
      case 1:
        bounds[0] = horizontalSize;
        break;
      case 2:
        bounds[2] = w + horizontalSize;
        break;
      case 4:
        bounds[1] = verticalSize;
        break;
      case 8:
        bounds[3] = h + verticalSize;
        break;
      default: // Do nothing. Should not happened.
    }
    return bounds;
  }

  @Override
  public int getSwipeSize() {
    View contentView = this.contentView;
    if (contentView == null) {
      return super.getSwipeSize();
    }
    if ((edge & 3) != 0) {
      return contentView.getMeasuredWidth();
    } else {
      return contentView.getMeasuredHeight();
    }
  }

  /**
   * Bounds used when reversed: the moved coordinate goes on the opposite side, so edge 1 with
   * horizontalSize 120 gives 0, 0, 120, h.
   */
  public final int[] computeVerticalBounds(int l, int t, int w, int h) {
    int[] bounds = new int[] { l, t, w, h };
    switch (edge) {
      case 1:
        bounds[2] = horizontalSize;
        break;
      case 2:
        bounds[0] = w + horizontalSize;
        break;
      case 4:
        bounds[3] = verticalSize;
        break;
      case 8:
        bounds[1] = h + verticalSize;
        break;
      default: // Do nothing. Should not happened.
    }
    return bounds;
  }

  @Override
  public void scanChildViews() {
    final PetalMailSwipeWrapper wrapper = this.wrapper;
    int childCount = wrapper.getChildCount();
    View contentView = wrapper.getPetalContentView();
    for (int i = 0; i < childCount; i++) {
      View child = wrapper.getChildAt(i);
      if (child != contentView
          && child.getLayoutParams() instanceof PetalMailSwipeWrapper.PetalMailLayoutParams) {
        PetalMailSwipeWrapper.PetalMailLayoutParams lp =
            (PetalMailSwipeWrapper.PetalMailLayoutParams) child.getLayoutParams();
        int childEdgeFlags = lp.edgeFlags;
        if (edgeViews[0] == null && (childEdgeFlags & 1) == 1) {
          setLeftView(child);
          this.wrapper.requestEdgeLayout();
        }
        if (edgeViews[1] == null && (childEdgeFlags & 2) == 2) {
          setRightView(child);
          this.wrapper.requestEdgeLayout();
        }
        if (edgeViews[2] == null && (childEdgeFlags & 4) == 4) {
          setTopView(child);
          this.wrapper.requestEdgeLayout();
        }
        if (edgeViews[3] == null && (childEdgeFlags & 8) == 8) {
          setBottomView(child);
          this.wrapper.requestEdgeLayout();
        }
      }
    }
  }

  /**
   * Moves the slot's view into the wrapper: it is detached from any other parent, given default
   * params if it has none, inserted at the content view's index and hidden until a swipe shows it.
   * Nothing is added when there is no wrapper, when the view is already its child, or when the
   * content view is not a child.
   */
  public final void attachEdgeView(int index) {
    View view = edgeViews[index];
    PetalMailSwipeWrapper wrapper = this.wrapper;
    if (view != null && wrapper != null && view.getParent() != wrapper) {
      if (view.getParent() != null) {
        ViewGroup oldParent = (ViewGroup) view.getParent();
        oldParent.removeView(view);
      }
      int i = wrapper.indexOfChild(wrapper.getPetalContentView());
      if (i >= 0) {
        if (view.getLayoutParams() == null) {
          int w = ViewGroup.LayoutParams.WRAP_CONTENT;
          int h = ViewGroup.LayoutParams.WRAP_CONTENT;
          // indexes 0 and 1 are left and right, 2 and 3 are top and bottom
          switch (index) {
            case 0:
            case 1:
              // Left and right views fill the height and wrap their width; top and bottom views
              // fill the width.
              h = ViewGroup.LayoutParams.MATCH_PARENT;
              break;
            case 2:
            case 3:
              w = ViewGroup.LayoutParams.MATCH_PARENT;
              break;
            default: // Do nothing. Should not happened.
          }
          view.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        }
        wrapper.addView(view, i);
        view.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Maps a single edge flag to its slot; combined or unknown values such as 3 return null.
   */
  public View getEdgeView(int edge) {
    int index;
    switch (edge) {
      case 1:
        index = 0;
        break;
      case 2:
        index = 1;
        break;
      case 4:
        index = 2;
        break;
      case 8:
        index = 3;
        break;
      default:
        index = -1;
    }
    if (index < 0) {
      return null;
    }
    return edgeViews[index];
  }

  @Override
  public void onClick(View v) {
    // Only a tap on the scrim itself closes the swipe, and only in swipe state 0 when not
    // reversed.
    if (getSwipeState() == 0 && !isReversed && v == scrimView) {
      closeSwipe();
    }
  }

  public void setContentVisibility(int visibility) {
    if (contentView != null) {
      contentView.setVisibility(visibility);
    }
  }
}
