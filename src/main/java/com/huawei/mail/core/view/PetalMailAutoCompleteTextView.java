/*
 * Adds no behaviour to AutoCompleteTextView: each constructor hands its arguments straight to the
 * matching superclass constructor.
 */
package com.huawei.mail.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The address field of the sign-in screens.
 */
public class PetalMailAutoCompleteTextView extends AutoCompleteTextView {
    public PetalMailAutoCompleteTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form, so the view can be declared in XML.
     */
    public PetalMailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PetalMailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
