/*
 * Forwards every explicit text-size change to the AutoFitTextHelper built in the three-argument
 * constructor, which the shorter constructors reach with the platform's default TextView style.
 */
package com.huawei.mail.core.view.autotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.AutoFitTextHelper;

/**
 * A TextView whose text shrinks until it fits its width (see AutoFitTextHelper).
 */
public class HwAutoFontSizeTextView extends TextView {
    private AutoFitTextHelper autoFitTextHelper;

    public HwAutoFontSizeTextView(Context context) {
        this(context, null);
    }

    public HwAutoFontSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HwAutoFontSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        autoFitTextHelper = AutoFitTextHelper.create(this, attrs, defStyleAttr);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The field is still null if setTextSize runs during the superclass constructor, before
        // the helper is assigned; the check skips the helper then.
        if (autoFitTextHelper != null) {
            autoFitTextHelper.setTextSize(unit, size);
        }
    }
}
