/*
 * Contact picker widget that adds nothing of its own: all three constructors pass straight to
 * ContactsCompletionView, so it behaves exactly as that token field does.
 */
package com.huawei.mail.core.compose.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ContactPickerView extends ContactsCompletionView {

    public ContactPickerView(Context context) {
        super(context);
    }

    public ContactPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
