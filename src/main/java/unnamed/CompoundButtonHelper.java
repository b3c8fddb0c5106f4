/*
 * Adds tint support to a CompoundButton: loadFromAttributes reads the button drawable and tint
 * attributes from XML, and the setters record a tint list or mode and reapply it. applyButtonTint
 * wraps the current button drawable, applies whichever of list and mode were set, and gives the
 * tinted copy back to the button. The has flags record whether each tint was ever set, so a null
 * tint set on purpose is still applied. toggleSkipRefresh lets a caller apply the tint only on
 * alternate calls.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

/**
 * Helper class used to help {@link CompoundButton} subclasses consistently add
 * tinting support.
 */
public class CompoundButtonHelper {
    public final CompoundButton button;

    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    public boolean hasButtonTintList = false;
    public boolean hasButtonTintMode = false;
    public boolean skipRefresh;

    public CompoundButtonHelper(CompoundButton view) {
        button = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Reads the CompoundButton styleable with the caller's default style; the finally block
        // recycles it even if a drawable lookup throws.
        StyledAttributes a = StyledAttributes.obtainWithStyle(button.getContext(),
                attrs,
                R.styleable.CompoundButton,
                defStyleAttr, 0);
        // Records the attribute data for view inspection tools; it does not change how the button
        // draws.
        ViewCompat.saveAttributeDataForStyleable(
                button, button.getContext(), R.styleable.CompoundButton,
                attrs, a.getTypedArray(), defStyleAttr, 0);
        try {
            boolean isCustomButtonDrawable = false;
            // buttonCompat takes priority; if its resource is missing, the NotFoundException is
            // swallowed and isCustomButtonDrawable stays false, so android:button is tried next.
            if (a.hasValue(R.styleable.CompoundButton_buttonCompat)) {
                int resId = a.getResourceId(R.styleable.CompoundButton_buttonCompat, 0);
                if (resId != 0) {
                    try {
                        button.setButtonDrawable(
                                AppCompatResources.getDrawable(button.getContext(), resId));
                        isCustomButtonDrawable = true;
                    } catch (Resources.NotFoundException nfe) {
                        // Just fall back to android:button attribute below.
                    }
                }
            }
            if (!isCustomButtonDrawable && a.hasValue(R.styleable.CompoundButton_android_button)) {
                int resId = a.getResourceId(R.styleable.CompoundButton_android_button, 0);
                if (resId != 0) {
                    button.setButtonDrawable(
                            AppCompatResources.getDrawable(button.getContext(), resId));
                }
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTint)) {
                CompoundButtonCompat.setButtonTintList(button,
                        a.getColorStateList(R.styleable.CompoundButton_buttonTint));
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                // An absent or unrecognised mode value parses to the null default passed here.
                CompoundButtonCompat.setButtonTintMode(button,
                        DrawableUtils.parseTintMode(a.getInt(R.styleable.CompoundButton_buttonTintMode, -1),
                                null));
            }
        } finally {
            a.recycle();
        }
    }

    public int addButtonWidth(int length) {
        // Only below API 17 is the drawable's intrinsic width added; on newer releases the length
        // comes back unchanged. Example: 100 with a 32-pixel drawable gives 132 on an old release.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(button);
            if (buttonDrawable != null) {
                length += buttonDrawable.getIntrinsicWidth();
            }
        }
        return length;
    }

    public void setButtonTintList(ColorStateList tint) {
        buttonTintList = tint;
        // The flag is set even for a null list, so applyButtonTint will apply that null tint.
        hasButtonTintList = true;

        applyButtonTint();
    }

    public ColorStateList getButtonTintList() {
        return buttonTintList;
    }

    public void setButtonTintMode(PorterDuff.Mode tintMode) {
        buttonTintMode = tintMode;
        hasButtonTintMode = true;

        applyButtonTint();
    }

    /**
     * Applies the button tint only on every other call.
     */
    public void toggleSkipRefresh() {
        // Trace from false: the first call sets true and applies, the second only clears the flag,
        // the third applies again.
        if (skipRefresh) {
            skipRefresh = false;
        } else {
            skipRefresh = true;
            applyButtonTint();
        }
    }

    public PorterDuff.Mode getButtonTintMode() {
        return buttonTintMode;
    }

    public void applyButtonTint() {
        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(button);

        // Nothing happens when there is no drawable or no tint was ever set.
        if (buttonDrawable != null && (hasButtonTintList || hasButtonTintMode)) {
            // Wrapping and mutating gives this button its own drawable state, so tinting does not
            // change other views sharing the same resource drawable.
            buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();

            if (hasButtonTintList) {
                DrawableCompat.setTintList(buttonDrawable, buttonTintList);
            }
            if (hasButtonTintMode) {
                DrawableCompat.setTintMode(buttonDrawable, buttonTintMode);
            }

            // The tinted copy needs the button's current state, such as checked or pressed, so it
            // shows the right colour at once.
            if (buttonDrawable.isStateful()) {
                buttonDrawable.setState(button.getDrawableState());
            }

            button.setButtonDrawable(buttonDrawable);
        }
    }
}
