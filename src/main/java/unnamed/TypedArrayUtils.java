package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import com.google.android.material.resources.TextAppearance;
import androidx.appcompat.content.res.AppCompatResources;

public class TypedArrayUtils {
   /**
    * Reads a dimension in pixels and falls back to defaultValue when the attribute is absent. A
    * theme attribute reference is first resolved against the context's theme.
    */
   public static int getDimensionPixelSize(Context context, TypedArray attributes, int index, int defaultValue) {
      TypedValue value = new TypedValue();
      // type 2 is a theme attribute reference, resolved against the context's theme
      if (attributes.getValue(index, value) && value.type == 2) {
         attributes = context.getTheme().obtainStyledAttributes(new int[]{value.data});
         int size = attributes.getDimensionPixelSize(0, defaultValue);
         // Only the array obtained just above is recycled. The caller still owns the array it
         // passed in.
         attributes.recycle();
         return size;
      } else {
         return attributes.getDimensionPixelSize(index, defaultValue);
      }
   }

   // Returns the index itself when it holds a value, otherwise the fallback index
   public static int getIndexWithFallback(TypedArray attributes, int index, int fallbackIndex) {
      if (attributes.hasValue(index)) {
         fallbackIndex = index;
      }

      return fallbackIndex;
   }

   /**
    * Returns null when the attribute is absent or holds no resource id (0).
    */
   public static TextAppearance getTextAppearance(Context context, TypedArray attributes, int index) {
      if (attributes.hasValue(index)) {
         int resourceId = attributes.getResourceId(index, 0);
         if (resourceId != 0) {
            return new TextAppearance(context, resourceId);
         }
      }

      return null;
   }

   /**
    * A resource id is resolved through AppCompatResources first. On API 15 and below a plain color is
    * then wrapped. -1 is the "no color" sentinel, so opaque white (0xFFFFFFFF == -1) skips that
    * step and reaches getColorStateList.
    */
   public static ColorStateList getColorStateList(Context context, StyledAttributes attributes, int index) {
      if (attributes.hasValue(index)) {
         int resourceId = attributes.getResourceId(index, 0);
         if (resourceId != 0) {
            ColorStateList colors = AppCompatResources.getColorStateList(context, resourceId);
            if (colors != null) {
               return colors;
            }
         }
      }

      if (Build.VERSION.SDK_INT <= 15) {
         int color = attributes.getColor(index, -1);
         if (color != -1) {
            return ColorStateList.valueOf(color);
         }
      }

      return attributes.getColorStateList(index);
   }

   /**
    * Same lookup order as the StyledAttributes overload.
    */
   public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
      if (attributes.hasValue(index)) {
         int resourceId = attributes.getResourceId(index, 0);
         if (resourceId != 0) {
            ColorStateList colors = AppCompatResources.getColorStateList(context, resourceId);
            if (colors != null) {
               return colors;
            }
         }
      }

      if (Build.VERSION.SDK_INT <= 15) {
         int color = attributes.getColor(index, -1);
         if (color != -1) {
            return ColorStateList.valueOf(color);
         }
      }

      return attributes.getColorStateList(index);
   }

   /**
    * Tries AppCompatResources for a resource id first, then the array's own getDrawable.
    */
   public static Drawable getDrawable(Context context, TypedArray attributes, int index) {
      if (attributes.hasValue(index)) {
         int resourceId = attributes.getResourceId(index, 0);
         if (resourceId != 0) {
            Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
            if (drawable != null) {
               return drawable;
            }
         }
      }

      return attributes.getDrawable(index);
   }
}
