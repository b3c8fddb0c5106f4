/*
 * Floating action button behaviour for API 21 and later, using the view's native elevation and
 * translationZ instead of drawn shadows. On API 21, onStateChanged sets these values by hand. On
 * later versions onElevationsChanged installs a StateListAnimator. The background is a ripple over
 * the shape drawable, layered over a gradient border when borderWidth > 0. Padding grows the
 * button to the minimum touch target unless compat padding or accessibility bounds expansion is in
 * effect.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionButtonLollipop extends FloatingActionButtonImpl {
	public FloatingActionButtonLollipop(FloatingActionButton view, ShadowDelegate shadowViewDelegate) {
		super(view, shadowViewDelegate);
	}

	/**
	 * Elevation jumps at once (0 ms) while translationZ animates over 100 ms, both played
	 * together.
	 */
	public final Animator createElevationAnimator(float elevation, float hoveredFocusedTranslationZ) {
		AnimatorSet set = new AnimatorSet();
		Animator elevate = ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(0L);
		Animator translateZ = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z,
				new float[]{hoveredFocusedTranslationZ}).setDuration(100L);
		set.play(elevate).with(translateZ);
		set.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
		return set;
	}

	@Override
	public float getElevation() {
		return this.view.getElevation();
	}

	@Override
	public void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
		// API 21 gets no state animator. Refreshing the drawable state makes onStateChanged apply
		// the new values.
		if (Build.VERSION.SDK_INT == 21) {
			view.refreshDrawableState();
		} else {
			// StateListAnimator uses the first state that matches, so pressed must precede hovered
			// and focused, plain enabled comes after them, and EMPTY_STATE_SET last catches
			// disabled.
			StateListAnimator stateListAnimator = new StateListAnimator();
			stateListAnimator.addState(PRESSED_ENABLED_STATE_SET, createElevationAnimator(elevation, pressedTranslationZ));
			stateListAnimator.addState(HOVERED_FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
			stateListAnimator.addState(FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
			stateListAnimator.addState(HOVERED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredFocusedTranslationZ));

			AnimatorSet set = new AnimatorSet();
			List<Animator> animators = new ArrayList<>();
			Animator elevate = ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(0L);
			animators.add(elevate);
			// On API 22 to 24 an extra step animates translationZ to its current value before the
			// drop to 0. The sequence is: elevation snap, then that hold, then translationZ to 0.
			if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 24) {
				Animator translateZ = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z,
						new float[]{view.getTranslationZ()}).setDuration(100L);
				animators.add(translateZ);
			}
			Animator translateZ = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z,
					new float[]{0.0F}).setDuration(100L);
			animators.add(translateZ);

			set.playSequentially(animators.toArray(new Animator[]{}));
			set.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
			stateListAnimator.addState(ENABLED_STATE_SET, set);
			// A disabled button has elevation and translationZ both animated to 0.
			Animator disableAnim = createElevationAnimator(0.0F, 0.0F);
			stateListAnimator.addState(EMPTY_STATE_SET, disableAnim);
			view.setStateListAnimator(stateListAnimator);
		}

		if (shouldAddPadding()) {
			updatePadding();
		}
	}

	@Override
	public void onCompatShadowChanged() {
	}

	@Override
	public void onDetach() {
	}

	/**
	 * Needs shapeAppearance to be set; the four fab stroke colors form the border gradient, tinted
	 * by the background tint.
	 */
	public BorderDrawable createBorderDrawable(int borderWidth, ColorStateList backgroundTint) {
		Context context = view.getContext();
		ShapeAppearanceModel shapeAppearanceModel = shapeAppearance;
		Preconditions3.checkNotNull(shapeAppearanceModel);
		BorderDrawable borderDrawable = new BorderDrawable(shapeAppearanceModel);
		int startColor = ResourceUtils.getColor(context, DesignColors.design_fab_stroke_top_outer_color);
		int centerColor = ResourceUtils.getColor(context, DesignColors.design_fab_stroke_top_inner_color);
		int centerColor2 = ResourceUtils.getColor(context, DesignColors.design_fab_stroke_end_inner_color);
		int endColor = ResourceUtils.getColor(context, DesignColors.design_fab_stroke_end_outer_color);
		borderDrawable.setGradientColors(startColor, centerColor, centerColor2, endColor);
		borderDrawable.setBorderWidth(borderWidth);
		borderDrawable.setBorderTint(backgroundTint);
		return borderDrawable;
	}

	@Override
	public ShadowDrawable createShapeDrawable() {
		ShapeAppearanceModel shapeAppearanceModel = shapeAppearance;
		Preconditions3.checkNotNull(shapeAppearanceModel);
		return new StatefulDrawable(shapeAppearanceModel);
	}

	@Override
	public boolean isShadowSupported() {
		return false;
	}

	@Override
	public void updateFromState() {
		updatePadding();
	}

	@Override
	public boolean shouldAddPadding() {
		// Padding is added either for compat padding or whenever bounds are not expanded for
		// accessibility, matching the cases in getPadding.
		return shadowViewDelegate.isCompatPaddingEnabled() || !shouldExpandBoundsForA11y();
	}

	@Override
	public void setBackgroundDrawable(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, ColorStateList rippleColor, int borderWidth) {
		this.shapeDrawable = this.createShapeDrawable();
		this.shapeDrawable.setTintList(backgroundTint);
		if (backgroundTintMode != null) {
			this.shapeDrawable.setTintMode(backgroundTintMode);
		}

		this.shapeDrawable.initializeElevationOverlay(this.view.getContext());
		Drawable layerDrawable;
		// LayerDrawable draws index 0 first, so the border lies under the shape. With no border,
		// the old borderDrawable reference is dropped.
		if (borderWidth > 0) {
			this.borderDrawable = this.createBorderDrawable(borderWidth, backgroundTint);
			Drawable[] drawables = new Drawable[]{Preconditions3.checkNotNull(this.borderDrawable), Preconditions3.checkNotNull(this.shapeDrawable)};
			layerDrawable = new LayerDrawable(drawables);
		} else {
			this.borderDrawable = null;
			layerDrawable = this.shapeDrawable;
		}

		ColorStateList sanitizedRippleColor = RippleColorUtils.sanitizeRippleColor(rippleColor);
		// The ripple has no mask and wraps the layered content, and it becomes the button's
		// contentBackground.
		this.rippleDrawable = new RippleDrawable(sanitizedRippleColor, layerDrawable, (Drawable) null);
		this.contentBackground = this.rippleDrawable;
	}

	@Override
	public void onStateChanged(int[] state) {
		boolean enabled;
		FloatingActionButton target;
		// Only API 21 is handled here; later versions rely on the state animator. Pressed uses
		// pressedTranslationZ, focused or hovered uses hoveredFocusedTranslationZ, otherwise 0.
		// Disabled sets elevation and translationZ to 0.
		if (Build.VERSION.SDK_INT == 21) {
			enabled = view.isEnabled();
			float translationZ = 0.0F;

			if (enabled) {
				view.setElevation(elevation);
				if (view.isPressed()) {
					target = view;
					translationZ = pressedTranslationZ;
				} else if (!view.isFocused() && !view.isHovered()) {
					target = view;
				} else {
					target = view;
					translationZ = hoveredFocusedTranslationZ;
				}

				target.setTranslationZ(translationZ);
			} else {
				view.setElevation(0.0F);
				target = view;
				target.setTranslationZ(translationZ);
			}
		}
	}

	@Override
	public void getPadding(Rect rect) {
		if (shadowViewDelegate.isCompatPaddingEnabled()) {
			super.getPadding(rect);
		} else if (shouldExpandBoundsForA11y()) {
			rect.set(0, 0, 0, 0);
		} else {
			// Example: minTouchTargetSize 48 and a size of 40 give 4 on each side. A button larger
			// than the target gives negative padding.
			int padding = (minTouchTargetSize - view.getSizeDimension()) / 2;
			rect.set(padding, padding, padding, padding);
		}
	}

	/**
	 * Set the ripple color for this button.
	 *
	 * @param rippleColor The color for ripple response.
	 */
	@Override
	public void setRippleColor(ColorStateList rippleColor) {
		// Updates the existing ripple in place. Otherwise the superclass handles the color.
		if (rippleDrawable instanceof RippleDrawable) {
			((RippleDrawable) rippleDrawable).setColor(RippleColorUtils.sanitizeRippleColor(rippleColor));
		} else {
			super.setRippleColor(rippleColor);
		}
	}

	/**
	 * A ShadowDrawable that reports itself stateful, so state changes such as pressed reach it and
	 * its tint list.
	 */
	public static class StatefulDrawable extends ShadowDrawable {
		@Override
		public boolean isStateful() {
			return true;
		}

		public StatefulDrawable(ShapeAppearanceModel shapeAppearanceModel) {
			super(shapeAppearanceModel);
		}
	}
}
