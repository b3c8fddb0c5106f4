/*
 * Stand-in for the vendor's UI-kit widget (not served on any registry): the matching Android widget.
 */
package com.huawei.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.SwitchCompat;

public class HwSwitch extends SwitchCompat {
    public HwSwitch(Context context) {
        super(context);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
