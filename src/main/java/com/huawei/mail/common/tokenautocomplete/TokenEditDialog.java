/*
 * A ListPopupWindow subtype whose three constructors pass their arguments straight to the platform
 * ones, so it behaves like the base popup.
 */
package com.huawei.mail.common.tokenautocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;

public class TokenEditDialog extends ListPopupWindow {

    public TokenEditDialog(Context context) {
        super(context);
    }

    public TokenEditDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenEditDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
