/*
 * Stand-in for the vendor's UI-kit column grid (not served on any registry): the screen width in
 * dp splits into 4, 8 or 12 equal columns, as on phones, small and large tablets.
 */
package com.huawei.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private final DisplayMetrics metrics;

    public HwColumnSystem(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getTotalColumnCount() {
        float widthDp = metrics.widthPixels / metrics.density;
        return widthDp < 600 ? 4 : widthDp < 840 ? 8 : 12;
    }

    public float getColumnWidth(int columns) {
        return (float) metrics.widthPixels * columns / getTotalColumnCount();
    }
}
