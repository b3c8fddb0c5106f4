package com.huawei.mail.core.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;

import unnamed.ColorRes;

/**
 * A clickable sender or recipient in the mail header: the name in the text colour, the address in
 * the link colour (the end offset is the caller's bookkeeping). The subclass decides what a click
 * does.
 */
public abstract class MailAddressClickSpan extends ClickableSpan {
    private final Context context;

    private final boolean isName;

    public MailAddressClickSpan(Context context, boolean isName, int end) {
        this.context = context;
        this.isName = isName;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int textColor = ds.getColor();
        super.updateDrawState(ds);
        if (!isName) {
            ds.setColor(context.getResources().getColor(ColorRes.emui_functional_blue));
        } else {
            ds.setColor(textColor);
        }
        ds.setUnderlineText(false);
    }

    /**
     * Hands taps on the spans to their onClick.
     */
    public static class ClickMovementMethod extends LinkMovementMethod {
    }
}
