/*
 * Stand-in for the UI kit's date picker (not served on any registry): the Android DatePicker.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

public class HwDatePicker extends DatePicker {
    public HwDatePicker(Context context) {
        super(context);
    }

    public HwDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
