/*
 * Reads and sets the button drawable and button tint of a CompoundButton across platform levels.
 * Newer levels call framework methods directly. Older levels use reflection for the drawable, or
 * the TintableCompoundButton interface for the tint; buttons without that interface get a no-op or
 * a null.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import androidx.core.widget.TintableCompoundButton;

/**
 * Helper for accessing features in CompoundButton in a backwards compatible fashion.
 */
public final class CompoundButtonCompat 
{
    /**
     * The reflective handle to mButtonDrawable; it stays null when the lookup failed or a later
     * access was refused.
     */
    public static Field buttonDrawableField;
    /**
     * Set after the first lookup whether or not it succeeded, so the reflective search runs at
     * most once per process.
     */
    public static boolean buttonDrawableFieldFetched;

    @Nullable
    public static Drawable getButtonDrawable(@NonNull CompoundButton button) 
	{
        // From API 23 the framework exposes the drawable, so the reflection below is only used on
        // older levels.
        if (Build.VERSION.SDK_INT >= 23) 
		{
            return button.getButtonDrawable();
        }
        if (!buttonDrawableFieldFetched) 
		{
            try 
			{
                buttonDrawableField = CompoundButton.class.getDeclaredField("mButtonDrawable");
                buttonDrawableField.setAccessible(true);
            } catch (NoSuchFieldException e) 
			{
                // Failed to retrieve mButtonDrawable field
                Log.i("CompoundButtonCompat", "Failed to retrieve mButtonDrawable field", e);
            }
            buttonDrawableFieldFetched = true;
        }
        if (buttonDrawableField != null) 
		{
            try 
			{
                return (Drawable) buttonDrawableField.get(button);
            } catch (IllegalAccessException e) 
			{
                // Failed to get button drawable via reflection
                Log.i("CompoundButtonCompat", "Failed to get button drawable via reflection", e);
                // Clearing the field after an access failure makes every later call skip
                // reflection and return null.
                buttonDrawableField = null;
            }
        }
        return null;
    }

 
    public static void setButtonTintList(
            @NonNull CompoundButton button, @Nullable ColorStateList tint) {
        // From API 21 the framework tint is used; below that, only TintableCompoundButton
        // implementations are tinted, and any other button is silently left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            button.setButtonTintList(tint);
        } else if (button instanceof TintableCompoundButton) {
            ((TintableCompoundButton) button).setSupportButtonTintList(tint);
        }
    }

   
    public static void setButtonTintMode(
            @NonNull CompoundButton button, @Nullable PorterDuff.Mode tintMode) {
        if (Build.VERSION.SDK_INT >= 21) {
            button.setButtonTintMode(tintMode);
        } else if (button instanceof TintableCompoundButton) {
            ((TintableCompoundButton) button).setSupportButtonTintMode(tintMode);
        }
    }

    /**
     * Returns null on pre-21 levels for buttons that do not implement TintableCompoundButton.
     */
    @Nullable
    public static ColorStateList getButtonTintList(@NonNull CompoundButton button) {
        if (Build.VERSION.SDK_INT >= 21) {
            return button.getButtonTintList();
        } else if (button instanceof TintableCompoundButton) {
            return ((TintableCompoundButton) button).getSupportButtonTintList();
        } else {
            return null;
        }
    }

   
}
