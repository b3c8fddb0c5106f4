/*
 * Loads an image view's compat source and tint from XML attributes, and reapplies tint whenever
 * the drawable or the tint changes. setImageResource and the tint setters update the drawable or
 * imageTint, then call applyImageTint. applyImageTint picks the view's own tint, then imageTint,
 * then tintInfo, and builds the view's own tint in the reused tmpImageTint.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageHelper {

    public final ImageView imageView;

    /**
     * Last-resort tint. On API levels above 21, whether it exists also decides if the view's own
     * tint is tried first.
     */
    public TintInfo tintInfo;

    /**
     * Created lazily by setImageTintList or setImageTintMode, so the getters return null until one
     * of them runs.
     */
    public TintInfo imageTint;

    /**
     * Reused and cleared on every applySupportImageTint call, so values from an earlier pass never
     * carry over.
     */
    public TintInfo tmpImageTint;

    public AppCompatImageHelper(ImageView view) {
        imageView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // The finally block below recycles these attributes even if loading the drawable or the
        // tint throws.
        StyledAttributes a = StyledAttributes.obtainWithStyle(imageView.getContext(), attrs, StyleableIds.AppCompatImageView,
                defStyleAttr, 0);
        ViewStyleHelper.saveAttributeData(imageView, imageView.getContext(), StyleableIds.AppCompatImageView, attrs,
                a.getTypedArray(), defStyleAttr, 0);

        try {
            Drawable drawable = imageView.getDrawable();
            // srcCompat is read only when the view has no drawable yet; -1 marks the attribute as
            // absent.
            if (drawable == null) {
                int id = a.getResourceId(StyleableIds.AppCompatImageView_srcCompat, -1);
                if (id != -1) {
                    drawable = ColorResources.getDrawable(imageView.getContext(), id);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                PorterDuffModes.fixDrawable(drawable);
            }

            if (a.hasValue(StyleableIds.AppCompatImageView_tint)) {
                ImageTintCompat.setImageTintList(imageView, a.getColorStateList(StyleableIds.AppCompatImageView_tint));
            }

            if (a.hasValue(StyleableIds.AppCompatImageView_tintMode)) {
                ImageTintCompat.setImageTintMode(imageView, PorterDuffModes.parseTintMode(a.getInt(
                        StyleableIds.AppCompatImageView_tintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    public boolean hasOverlappingRendering() {
        final Drawable background = imageView.getBackground();
        // Returns false only for a RippleDrawable background on API 21 or higher; a null
        // background gives true.
        return !(Build.VERSION.SDK_INT >= 21 && background instanceof RippleDrawable);
    }

    public void setImageResource(int resId) {
        // A resId of 0 and an id whose drawable fails to load both leave a null drawable; tint is
        // reapplied either way.
        if (resId != 0) {
            Drawable d = ColorResources.getDrawable(imageView.getContext(), resId);
            if (d != null) {
                PorterDuffModes.fixDrawable(d);
            }
            imageView.setImageDrawable(d);
        } else {
            imageView.setImageDrawable(null);
        }
        applyImageTint();
    }

    public void applyImageTint() {
        final Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            PorterDuffModes.fixDrawable(drawable);
        }

        if (drawable != null) {
            // On API 23 with tintInfo null, shouldUseTint is false, so the view's own tint is
            // skipped and imageTint, if set, is applied. On API 21 the view's tint is tried first,
            // and this falls through only when the view holds neither a list nor a mode.
            if (shouldUseTint() && applySupportImageTint(drawable)) {
                // Successfully set the backport tint internally
            } else if (imageTint != null) {
                VectorDrawableManager.tintDrawable(drawable, imageTint, imageView.getDrawableState());
            } else if (tintInfo != null) {
                VectorDrawableManager.tintDrawable(drawable, tintInfo, imageView.getDrawableState());
            }
        }
    }

    public final boolean shouldUseTint() {
        // Always true on API 21, true above 21 only when tintInfo exists, and always false below
        // 21.
        if (Build.VERSION.SDK_INT > 21) {
            return tintInfo != null;
        }
        return Build.VERSION.SDK_INT == 21;
    }

    public final boolean applySupportImageTint(Drawable drawable) {
        if (tmpImageTint == null) {
            tmpImageTint = new TintInfo();
        }

        final TintInfo info = tmpImageTint;
        info.clear();

        // Copies the list and mode stored on the view. If neither is set, the drawable is left
        // untouched and returning false lets the caller fall back.
        final ColorStateList tintList = ImageTintCompat.getImageTintList(imageView);
        if (tintList != null) {
            info.hasTintList = true;
            info.tintList = tintList;
        }

        final PorterDuff.Mode tintMode = ImageTintCompat.getImageTintMode(imageView);
        if (tintMode != null) {
            info.hasTintMode = true;
            info.tintMode = tintMode;
        }

        if (info.hasTintList || info.hasTintMode) {
            VectorDrawableManager.tintDrawable(drawable, info, imageView.getDrawableState());
            return true;
        }
        return false;
    }

    public void setImageTintList(ColorStateList tint) {
        if (imageTint == null) {
            imageTint = new TintInfo();
        }
        imageTint.tintList = tint;
        // The flag is set even for a null list, so null still counts as an explicit tint.
        imageTint.hasTintList = true;

        applyImageTint();
    }

    public ColorStateList getSupportImageTintList() {
        return imageTint != null ? imageTint.tintList : null;
    }

    public void setImageTintMode(PorterDuff.Mode tintMode) {
        if (imageTint == null) {
            imageTint = new TintInfo();
        }
        imageTint.tintMode = tintMode;
        imageTint.hasTintMode = true;

        applyImageTint();
    }

    public PorterDuff.Mode getSupportImageTintMode() {
        return imageTint != null ? imageTint.tintMode : null;
    }
}
