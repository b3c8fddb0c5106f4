/*
 * Stand-in for the vendor's UI-kit widget (not served on any registry): the matching Android widget.
 */
package com.huawei.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwColumnLinearLayout extends LinearLayout {
    private int columnType;

    public HwColumnLinearLayout(Context context) {
        super(context);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The column grid the layout keeps to (3 on tablets, 7 on phones, as UiUtils sets it).
     */
    public void setColumnType(int columnType) {
        this.columnType = columnType;
        requestLayout();
    }
}
