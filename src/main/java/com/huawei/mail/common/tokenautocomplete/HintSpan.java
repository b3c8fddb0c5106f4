/*
 * A TextAppearanceSpan subtype that passes every style argument unchanged to the platform
 * constructor and adds no behavior of its own.
 */
package com.huawei.mail.common.tokenautocomplete;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

public class HintSpan extends TextAppearanceSpan {

    public HintSpan(String family, int style, int size, ColorStateList color, ColorStateList linkColor) {
        super(family, style, size, color, linkColor);
    }
}
