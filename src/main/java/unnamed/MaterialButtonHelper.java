/*
 * Builds and keeps up to date a button's background from styled attributes. The background has a
 * fill layer with the stroke, a transparent border layer beneath it with an optional surface fill,
 * and a ripple mask, all sharing one shape appearance. On API 21+ the two shape layers are inset
 * inside a RippleDrawable whose mask is the ripple layer. Below API 21 all three layers sit in one
 * LayerDrawable that is inset as a whole. Setters only store their values until
 * createBackgroundDrawable has filled layerDrawable, and the layer getters rely on that exact
 * nesting.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.google.android.material.button.MaterialButton;

public class MaterialButtonHelper {
  /**
   * Fixed once per process. It decides both the drawable nesting in createBackgroundDrawable and
   * how getLayer unwraps it.
   */
  public static final boolean RIPPLE_SUPPORTED = Build.VERSION.SDK_INT >= 21;

  public final MaterialButton materialButton;

  /**
   * Every layer is built from this model, and setCornerRadius stores the model returned by
   * withCornerSize.
   */
  public ShapeAppearanceModel shapeAppearance;

  /**
   * Insets in pixels. They wrap the background layers, are added to the view padding in
   * loadFromAttributes, and are subtracted in updateMaskBounds.
   */
  public int insetLeft;
  public int insetTop;
  public int insetRight;
  public int insetBottom;
  public int cornerRadius;
  public int strokeWidth;

  public PorterDuff.Mode backgroundTintMode;
  public ColorStateList backgroundTintList;
  public ColorStateList strokeColor;
  public ColorStateList rippleColor;

  /**
   * The ripple mask. It is a white ShadowDrawable on API 21+ and a LegacyStrokeDrawable tinted
   * with the ripple colour below that.
   */
  public Drawable rippleLayer;

  public boolean checkable;

  // 是否使用 colorSurface 作为描边下层的填充色
  public boolean useSurfaceFill = false;

  /**
   * Set once a background supplied through attributes is kept and tinted in place of the built
   * layers.
   */
  public boolean backgroundSet = false;
  /**
   * Lets setCornerRadius tell an explicit radius of 0 apart from the unset default.
   */
  public boolean cornerRadiusSet = false;

  /**
   * The root that getLayer and getStrokeDrawable index into. It is the RippleDrawable on API 21+
   * and the un-inset LayerDrawable below that, and stays null until createBackgroundDrawable runs.
   */
  public LayerDrawable layerDrawable;

  public MaterialButtonHelper(MaterialButton materialButton,
                              ShapeAppearanceModel shapeAppearanceModel) {
    this.materialButton = materialButton;
    shapeAppearance = shapeAppearanceModel;
  }

  public void loadFromAttributes(TypedArray attributes) {
    insetLeft = attributes.getDimensionPixelOffset(MaterialStyleable.MaterialButton_android_insetLeft, 0);
    insetRight = attributes.getDimensionPixelOffset(MaterialStyleable.MaterialButton_android_insetRight, 0);
    insetTop = attributes.getDimensionPixelOffset(MaterialStyleable.MaterialButton_android_insetTop, 0);
    insetBottom = attributes.getDimensionPixelOffset(MaterialStyleable.MaterialButton_android_insetBottom, 0);

    // The radius is read only when the attribute is present, so the -1 default is never used. The
    // background does not exist yet at this point, so the shape is only stored, and
    // createBackgroundDrawable later builds every layer from it.
    if (attributes.hasValue(MaterialStyleable.MaterialButton_cornerRadius)) {
      cornerRadius = attributes.getDimensionPixelSize(MaterialStyleable.MaterialButton_cornerRadius, -1);
      setShapeAppearanceModel(shapeAppearance.withCornerSize(cornerRadius));
      cornerRadiusSet = true;
    }

    strokeWidth = attributes.getDimensionPixelSize(MaterialStyleable.MaterialButton_strokeWidth, 0);

    // -1 stands for an absent attribute, and SRC_IN is passed as the fallback mode.
    backgroundTintMode =
            ViewUtils.parseTintMode(
                    attributes.getInt(MaterialStyleable.MaterialButton_backgroundTintMode, -1),
                    PorterDuff.Mode.SRC_IN);
    backgroundTintList =
            MaterialResourceUtils.getColorStateList(materialButton.getContext(), attributes,
                    MaterialStyleable.MaterialButton_backgroundTint);
    strokeColor =
            MaterialResourceUtils.getColorStateList(materialButton.getContext(), attributes,
                    MaterialStyleable.MaterialButton_strokeColor);
    rippleColor =
            MaterialResourceUtils.getColorStateList(materialButton.getContext(), attributes,
                    MaterialStyleable.MaterialButton_rippleColor);

    checkable = attributes.getBoolean(MaterialStyleable.MaterialButton_android_checkable, false);

    // Elevation reaches only the built fill layer. A background supplied through attributes never
    // receives it.
    final int elevation = attributes.getDimensionPixelSize(MaterialStyleable.MaterialButton_elevation, 0);

    // Padding is read before the background changes and is then rewritten as padding plus inset on
    // each side. For example, start padding 16 with insetLeft 4 becomes 20.
    final int paddingStart = ViewStyleHelper.getPaddingStart(materialButton);
    final int paddingTop = materialButton.getPaddingTop();
    final int paddingEnd = ViewStyleHelper.getPaddingEnd(materialButton);
    final int paddingBottom = materialButton.getPaddingBottom();
    // A background given in attributes is kept and only tinted. Otherwise the layered background
    // is built, installed, and given the elevation.
    if (attributes.hasValue(MaterialStyleable.MaterialButton_android_background)) {
      applyBackgroundTint();
    } else {
      materialButton.setInternalBackground(createBackgroundDrawable());
      ShadowDrawable materialShapeDrawable = getMaterialShapeDrawable();
      if (materialShapeDrawable != null) {
        materialShapeDrawable.setElevation((float) elevation);
      }
    }
    ViewStyleHelper.setPaddingRelative(materialButton, paddingStart + insetLeft,
            paddingTop + insetTop, paddingEnd + insetRight, paddingBottom + insetBottom);
  }

  public void setBackgroundTintList(ColorStateList backgroundTintList) {
    // The comparison is by reference, so an equal but distinct list still gets reapplied. The tint
    // reaches the fill layer only once that layer exists.
    if (this.backgroundTintList != backgroundTintList) {
      this.backgroundTintList = backgroundTintList;
      if (getMaterialShapeDrawable() != null) {
        DrawableCompat.setTintList(getMaterialShapeDrawable(), this.backgroundTintList);
      }
    }
  }

  /** Returns the background tint color list for this button. */
  public ColorStateList getBackgroundTintList() {
    return backgroundTintList;
  }

  public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
    if (backgroundTintMode != tintMode) {
      backgroundTintMode = tintMode;
      // A null mode is stored but not pushed to the drawable, which then keeps the mode it already
      // had.
      if (getMaterialShapeDrawable() != null && backgroundTintMode != null) {
        DrawableCompat.setTintMode(getMaterialShapeDrawable(), backgroundTintMode);
      }
    }
  }

  /** Returns the background tint mode for this button. */
  public PorterDuff.Mode getBackgroundTintMode() {
    return backgroundTintMode;
  }

  /**
   * Updates the background drawable for the underlying MaterialButton with the backgroundTintList
   * and backgroundTintMode as the tint.
   */
  public void applyBackgroundTint() {
    // Marks that the supplied background is tinted through the button's support tint rather than
    // through the built layers.
    backgroundSet = true;
    materialButton.setSupportBackgroundTintList(backgroundTintList);
    materialButton.setSupportBackgroundTintMode(backgroundTintMode);
  }

  /** Returns whether the backgroundTint for the underlying MaterialButton has been set. */
  public boolean isBackgroundSet() {
    return backgroundSet;
  }

  public int getCornerRadius() {
    return cornerRadius;
  }

  public void setCornerRadius(int radius) {
    // Returns early only when a radius was already set to this same value. The first call
    // therefore always reshapes the layers, even for 0.
    if (cornerRadiusSet && cornerRadius == radius) {
      return;
    }
    cornerRadius = radius;
    cornerRadiusSet = true;
    setShapeAppearanceModel(shapeAppearance.withCornerSize(radius));
  }

  public void setStrokeWidth(int width) {
    // updateTintColors updates both the fill layer's stroke and the border layer's width.
    if (strokeWidth != width) {
      strokeWidth = width;
      updateTintColors();
    }
  }

  /** Returns the stroke width for this button in pixels. */
  public int getStrokeWidth() {
    return strokeWidth;
  }

  public void setStrokeColor(ColorStateList strokeColor) {
    if (this.strokeColor != strokeColor) {
      this.strokeColor = strokeColor;
      updateTintColors();
    }
  }

  /** Returns the stroke color for this button. */
  public ColorStateList getStrokeColor() {
    return strokeColor;
  }

  public void setCheckable(boolean checkable) {
    this.checkable = checkable;
  }

  public boolean isCheckable() {
    return checkable;
  }

  public void setRippleColor(ColorStateList rippleColor) {
    if (this.rippleColor != rippleColor) {
      this.rippleColor = rippleColor;
      // On API 21+ the installed RippleDrawable is recoloured directly. Below that, the legacy
      // mask layer is retinted. Either branch is skipped when the drawable is not of the expected
      // type, for example a background supplied through attributes.
      if (RIPPLE_SUPPORTED && materialButton.getBackground() instanceof RippleDrawable) {
        ((RippleDrawable) materialButton.getBackground())
                .setColor(RippleColorUtils.sanitizeRippleColor(rippleColor));
      } else if (!RIPPLE_SUPPORTED
              && rippleLayer instanceof LegacyStrokeDrawable) {
        ((LegacyStrokeDrawable) rippleLayer)
                .setTintList(RippleColorUtils.sanitizeRippleColor(rippleColor));
      }
    }
  }

  /** Returns the ripple color for this button. */
  public ColorStateList getRippleColor() {
    return rippleColor;
  }

  /**
   * Returns the ShapeAppearanceModel used to create the ShapeDrawables for this button's
   * background.
   */
  public ShapeAppearanceModel getShapeAppearance() {
    return shapeAppearance;
  }

  /**
   * Sets a new ShapeAppearanceModel to create ShapeDrawables in its background.
   *
   * <p>This drawables are referenced in cases like changing the background color or stroke color.
   */
  public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearance) {
    this.shapeAppearance = shapeAppearance;
    applyShapeAppearance(shapeAppearance);
  }

  public void setUseSurfaceFill(boolean useSurfaceFill) {
    this.useSurfaceFill = useSurfaceFill;
    // The border layer's fill is reapplied right away, using colorSurface or 0.
    updateTintColors();
  }

  /**
   * Tries to return the background ShadowDrawable for this button.
   *
   * <p>This may be null if the background is not set yet.
   */
  public ShadowDrawable getMaterialShapeDrawable() {
    return getLayer(false);
  }

  /** Returns the ripple layer of the background, or null if there is none. */
  public StrokeDrawable getStrokeDrawable() {
    // Returns the last layer: index 2 in the three-layer legacy stack, or index 1 in the two-layer
    // RippleDrawable, where that layer is the mask.
    if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
      if (layerDrawable.getNumberOfLayers() > 2) {
        return (StrokeDrawable) layerDrawable.getDrawable(2);
      }
      return (StrokeDrawable) layerDrawable.getDrawable(1);
    }

    return null;
  }

  public final ShadowDrawable getLayer(boolean getStroke) {
    // With getStroke true this returns the border layer at index 0, otherwise the fill layer at
    // index 1. On API 21+ it unwraps RippleDrawable layer 0, then the InsetDrawable, then the
    // inner LayerDrawable. Below API 21 it indexes the stack directly. Any change to the nesting
    // in createBackgroundDrawable must be mirrored here.
    if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
      if (RIPPLE_SUPPORTED) {
        return (ShadowDrawable)
                ((LayerDrawable) ((InsetDrawable) layerDrawable.getDrawable(0)).getDrawable())
                        .getDrawable(getStroke ? 0 : 1);
      } else {
        return (ShadowDrawable) layerDrawable.getDrawable(getStroke ? 0 : 1);
      }
    }

    return null;
  }

  /** Sets the color of the materialShapeDrawable that is used as the fill color of this button. */
  public void setFillTint(int fillColor) {
    // Has no effect until the fill layer exists.
    if (getMaterialShapeDrawable() != null) {
      getMaterialShapeDrawable().setTint(fillColor);
    }
  }

  /**
   * Sets the right and bottom bounds as (right - {@link #insetRight}, bottom - {@link
   * #insetBottom}) for the mask Drawable when the button is resized.
   */
  public void updateMaskBounds(int bottom, int right) {
    // Example: right 200 and bottom 100 with every inset 4 give bounds (4, 4, 196, 96). Note that
    // the method takes bottom before right.
    if (rippleLayer != null) {
      rippleLayer.setBounds(insetLeft, insetTop, right - insetRight, bottom - insetBottom);
    }
  }

  public final Drawable createBackgroundDrawable() {
    // The fill layer, which carries the background tint and the stroke.
    ShadowDrawable backgroundDrawable = new ShadowDrawable(shapeAppearance);

    backgroundDrawable.initializeElevationOverlay(materialButton.getContext());

    DrawableCompat.setTintList(backgroundDrawable, backgroundTintList);
    if (backgroundTintMode != null) {
      DrawableCompat.setTintMode(backgroundDrawable, backgroundTintMode);
    }

    backgroundDrawable.setStroke(strokeWidth, strokeColor);

    // The border layer under the fill is tinted transparent and given a border of the stroke
    // width, filled with colorSurface when useSurfaceFill is on and with 0 otherwise.
    ShadowDrawable shadowDrawable = new ShadowDrawable(shapeAppearance);
    shadowDrawable.setTint(Color.TRANSPARENT);
    int fillColor = useSurfaceFill ? MaterialColors.getColor(materialButton, MaterialAttr.colorSurface) : 0;
    shadowDrawable.setShadowBorder((float) strokeWidth, fillColor);

    if (RIPPLE_SUPPORTED) {
      // On API 21+ only the two shape layers are inset. The white mask sits outside the inset, and
      // updateMaskBounds sizes it.
      rippleLayer = new ShadowDrawable(shapeAppearance);
      DrawableCompat.setTint(rippleLayer, Color.WHITE);
      layerDrawable =
              new RippleDrawable(
                      RippleColorUtils.sanitizeRippleColor(rippleColor),
                      insetLayer(new LayerDrawable(new Drawable[] {shadowDrawable, backgroundDrawable})),
                      rippleLayer);

      return layerDrawable;
    }

    // Below API 21 the mask is an ordinary top layer tinted with the ripple colour, and the whole
    // stack is inset. layerDrawable keeps the un-inset stack so that getLayer can index it.
    rippleLayer = new LegacyStrokeDrawable(shapeAppearance);
    DrawableCompat.setTintList(rippleLayer, RippleColorUtils.sanitizeRippleColor(rippleColor));
    layerDrawable =
            new LayerDrawable(new Drawable[] {shadowDrawable, backgroundDrawable, rippleLayer});

    return insetLayer(layerDrawable);
  }

  public final InsetDrawable insetLayer(Drawable drawable) {
    return new InsetDrawable(drawable, insetLeft, insetTop, insetRight, insetBottom);
  }

  public final void updateTintColors() {
    // Restrokes the fill layer with the current width and colour, then rewrites the border layer's
    // width and fill. Before the background exists both lookups return null and nothing changes.
    ShadowDrawable shadowDrawable = getMaterialShapeDrawable();
    ShadowDrawable strokeDrawable = getMaskDrawable();

    if (shadowDrawable != null) {
      shadowDrawable.setStroke((float) strokeWidth, strokeColor);

      if (strokeDrawable != null) {
        int fillColor = useSurfaceFill ? MaterialColors.getColor(materialButton, MaterialAttr.colorSurface) : 0;
        strokeDrawable.setShadowBorder((float) strokeWidth, fillColor);
      }
    }
  }

  /** Returns the surface-colored stroke layer of the background, or null if there is none. */
  public final ShadowDrawable getMaskDrawable() {
    return getLayer(true);
  }

  /** A method to apply the latest shape appearance model to all available drawables. */
  public final void applyShapeAppearance(ShapeAppearanceModel model) {
    // Before createBackgroundDrawable runs, every getter returns null, so the model is only kept
    // in shapeAppearance.
    if (getMaterialShapeDrawable() != null) {
      getMaterialShapeDrawable().setShapeAppearanceModel(model);
    }
    if (getMaskDrawable() != null) {
      getMaskDrawable().setShapeAppearanceModel(model);
    }
    if (getStrokeDrawable() != null) {
      getStrokeDrawable().setShapeAppearanceModel(model);
    }
  }
}
