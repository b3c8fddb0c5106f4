/*
 * An AppCompatTextView that removes its compound drawables whenever its selected state is set.
 */
package com.huawei.mail.common.tokenautocomplete;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TokenTextView extends AppCompatTextView {

    public TokenTextView(Context context) {
        super(context);
    }

    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs for both true and false, after the base update, so compound drawables are cleared
        // on every selection change, including deselection.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
