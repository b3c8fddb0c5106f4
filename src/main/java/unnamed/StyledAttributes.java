/*
 * Wraps a TypedArray obtained from a Context and adds AppCompat-aware resource loading. One of the
 * obtain factories builds the wrapper, the getters read attribute indexes from the array, and
 * recycle releases the array; no getter may run after recycle. Colour, drawable and font getters
 * resolve resource references through AppCompat or ResourcesCompat, while plain values come
 * straight from the array.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatDrawableManager;

public class StyledAttributes {
    public final Context context;
    public final TypedArray typedArray;
    /**
     * Scratch TypedValue, created on the first font lookup and reused by getFont afterwards.
     */
    public TypedValue value;

    public StyledAttributes(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    public static StyledAttributes obtain(Context context, int styleId, int[] attrs) {
        return new StyledAttributes(
                context, context.obtainStyledAttributes(styleId, attrs));
    }

    public static StyledAttributes obtainFromSet(
            Context context, AttributeSet attrs, int[] styleable) {
        return new StyledAttributes(
                context, context.obtainStyledAttributes(attrs, styleable));
    }

    /**
     * styleAttr names a theme attribute and styleRes a fallback style; both supply values the
     * AttributeSet does not set.
     */
    public static StyledAttributes obtainWithStyle(
            Context context,
            AttributeSet attrs,
            int[] styleable,
            int styleAttr,
            int styleRes) {
        return new StyledAttributes(
                context, context.obtainStyledAttributes(attrs, styleable, styleAttr, styleRes));
    }

    public float getDimension(int index, float defValue) {
        return typedArray.getDimension(index, defValue);
    }

    public int getColor(int index, int defValue) {
        return typedArray.getColor(index, defValue);
    }

    /**
     * A resource reference is resolved through AppCompatResources first. An inline colour, a zero id
     * or a null result falls back to the TypedArray's own value.
     */
    public ColorStateList getColorStateList(int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList stateList = AppCompatResources.getColorStateList(context, resId);
                if (stateList != null) {
                    return stateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public TypedArray getTypedArray() {
        return typedArray;
    }

    /**
     * Only a resource reference loads a font, with textStyle and the callback passed on to
     * ResourcesCompat.getFont; an attribute without a resource id returns null.
     */
    public Typeface getFont(int index, int textStyle, ResourcesCompat.FontCallback callback) {
        int resourceId = typedArray.getResourceId(index, 0);
        if (resourceId != 0) {
            if (value == null) {
                value = new TypedValue();
            }
            return ResourcesCompat.getFont(context, resourceId, value, textStyle, callback);
        }
        return null;
    }

    public boolean getBoolean(int index, boolean defValue) {
        return typedArray.getBoolean(index, defValue);
    }

    public float getFloat(int index, float defValue) {
        return typedArray.getFloat(index, defValue);
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        return typedArray.getDimensionPixelOffset(index, defValue);
    }

    /**
     * A resource reference goes through AppCompatResources, which can also inflate vector
     * drawables on older platforms; an inline value or a zero id falls back to the array's own
     * drawable.
     */
    public Drawable getDrawable(int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                return AppCompatResources.getDrawable(context, resId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Must be the last call on this wrapper; the array returns to the resources' pool and may be
     * handed out again.
     */
    public void recycle() {
        typedArray.recycle();
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return typedArray.getDimensionPixelSize(index, defValue);
    }

    /**
     * Unlike getDrawable, this returns null for an absent attribute or an inline value, and loads
     * only resource references through AppCompatDrawableManager.
     */
    public Drawable getVectorOrDrawable(int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                return AppCompatDrawableManager.get().getDrawable(context, resId);
            }
        }
        return null;
    }

    public int getInt(int index, int defValue) {
        return typedArray.getInt(index, defValue);
    }

    public String getString(int index) {
        return typedArray.getString(index);
    }

    public int getInteger(int index, int defValue) {
        return typedArray.getInteger(index, defValue);
    }

    public CharSequence getText(int index) {
        return typedArray.getText(index);
    }

    /**
     * Unlike getDimensionPixelSize, this also accepts match_parent and wrap_content, returning
     * their negative layout codes.
     */
    public int getLayoutDimension(int index, int defValue) {
        return typedArray.getLayoutDimension(index, defValue);
    }

    public CharSequence[] getTextArray(int index) {
        return typedArray.getTextArray(index);
    }

    public int getResourceId(int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }
}
