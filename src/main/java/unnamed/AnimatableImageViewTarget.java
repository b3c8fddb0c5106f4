package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class AnimatableImageViewTarget<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {
  public Animatable animatable;

  public AnimatableImageViewTarget(ImageView view) {
    super(view);
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    super.onLoadStarted(placeholder);
    // Clear the previous resource and animatable before showing the placeholder.
    setResourceInternal(null);
    setDrawableOnView(placeholder);
  }

  @Override
  public void onResourceReady(Z resource, Transition<? super Z> glideAnimation) {
    // When the transition draws the resource itself, the animatable must still be tracked and
    // started.
    if (glideAnimation == null || !glideAnimation.transition(resource, this)) {
      setResourceInternal(resource);
    } else {
      maybeUpdateAnimatable(resource);
    }
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
    super.onLoadFailed(errorDrawable);
    // Clear the previous resource and animatable before showing the error drawable.
    setResourceInternal(null);
    setDrawableOnView(errorDrawable);
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    super.onLoadCleared(placeholder);
    // The old animation is stopped before its resource is dropped, so it does not keep running
    // off-screen.
    if (animatable != null) {
      animatable.stop();
    }
    // Clear the previous resource and animatable before showing the placeholder.
    setResourceInternal(null);
    setDrawableOnView(placeholder);
  }

  public abstract void setResource(Z resource);

  /**
   * Sets the currently displayed Drawable on the {@link ImageView} using
   * {@link ImageView#setImageDrawable(android.graphics.drawable.Drawable)}.
   */
  public void setDrawableOnView(Drawable drawable) {
    ((ImageView) view).setImageDrawable(drawable);
  }

  /**
   * A non-animatable or null resource clears the field, so onStart and onStop then do nothing.
   */
  public final void maybeUpdateAnimatable(final Z resource) {
    if (resource instanceof Animatable) {
      animatable = (Animatable) resource;
      animatable.start();
    } else {
      animatable = null;
    }
  }

  // Sets the resource, then starts it if it is animatable.
  public final void setResourceInternal(final Z resource) {
    setResource(resource);
    maybeUpdateAnimatable(resource);
  }

  @Override
  public void onStart() {
    // Animation follows the lifecycle: it starts in onStart and stops in onStop.
    if (animatable != null) {
      animatable.start();
    }
  }

  @Override
  public void onStop() {
    if (animatable != null) {
      animatable.stop();
    }
  }
}
