/*
 * Resolves a ColorStateList for a resource id. From API 23 the Context does this itself; below
 * that, a per-Context cache is checked first, then the resource is inflated from XML with the
 * context theme and cached, and plain color values or failed inflation fall back to ContextCompat.
 * Cached entries carry the Configuration they were made under and are dropped when it no longer
 * matches. Cache reads and writes happen under cacheLock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorResources {

    /**
     * One TypedValue per thread, reused by isColorResource so each lookup does not allocate and
     * threads never share an instance.
     */
    public static final ThreadLocal<TypedValue> tempTypedValue = new ThreadLocal<>();
    /**
     * Weak keys let an entry go once its Context is collected; SparseArray is not thread-safe, so
     * both helpers hold cacheLock around it.
     */
    public static final WeakHashMap<Context, SparseArray<ColorStateListEntry>> colorStateListCache = new WeakHashMap<>(0);
    public static final Object cacheLock = new Object();

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int colorResourceId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(colorResourceId);
        } else {
            ColorStateList cached = getCachedColorStateList(context, colorResourceId);
            if (cached != null) {
                return cached;
            } else {
                ColorStateList parsed =  inflateColorStateList(context,colorResourceId);

                if (parsed != null) {
                    cacheColorStateList(context, colorResourceId, parsed);
                    return parsed;
                } else {
                    // Plain color values and failed inflation fall back to ContextCompat.
                    return androidx.core.content.ContextCompat.getColorStateList(context, colorResourceId);
                }
            }
        }
    }

    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }

    public static TypedValue getTypedValue() {
        TypedValue tv = tempTypedValue.get();
        if (tv == null) {
            tv = new TypedValue();
            tempTypedValue.set(tv);
        }

        return tv;
    }

    public static void cacheColorStateList(@NonNull Context context, @ColorRes int colorResId, @NonNull ColorStateList stateList) {
        synchronized(cacheLock) {
            SparseArray<ColorStateListEntry> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }

            // The entry keeps the Configuration current at caching time, which
            // getCachedColorStateList compares against on every read.
            entries.append(colorResId, new ColorStateListEntry(stateList, context.getResources().getConfiguration()));
        }
    }

    @Nullable
    public static ColorStateList getCachedColorStateList(@NonNull Context context, @ColorRes int colorResId) {
        synchronized(cacheLock) {
            SparseArray<ColorStateListEntry> entries = colorStateListCache.get(context);
            if (entries != null && entries.size() > 0) {
                ColorStateListEntry entry = entries.get(colorResId);
                if (entry != null) {
                    // After a configuration change, such as switching night mode, the stale entry
                    // is removed and null is returned, so the caller inflates again and caches the
                    // fresh result.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    }

                    entries.remove(colorResId);
                }
            }

            return null;
        }
    }

    public static boolean isColorResource(@NonNull Context context, @ColorRes int id) {
        Resources r = context.getResources();
        TypedValue value = getTypedValue();
        // Passing true resolves references, so the type checked below is that of the final value.
        r.getValue(id, value, true);
        // Types 28 to 31 are TypedValue.TYPE_FIRST_COLOR_INT through TYPE_LAST_COLOR_INT, meaning
        // a literal color rather than an XML selector.
        return value.type >= 28 && value.type <= 31;
    }

    @Nullable
    public static ColorStateList inflateColorStateList(Context context, int resId) {
        if (isColorResource(context, resId)) {
            // null tells getColorStateList to fall back to ContextCompat for literal colors.
            return null;
        } else {
            Resources r = context.getResources();
            XmlResourceParser parser = r.getXml(resId);

            try {
                // The context theme is passed so theme attributes inside the selector can resolve.
                return androidx.core.content.res.ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                return null;
            }
        }
    }

    public static class ColorStateListEntry {
        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public ColorStateListEntry(@NonNull ColorStateList stateList, @NonNull Configuration config) {
            this.colorStateList = stateList;
            this.configuration = config;
        }
    }
}
