/*
 * Stand-in for the vendor's FAQ SDK (not served on any registry): the base of the SDK's screens.
 * The content gets the side padding the subclass names (its start side at least the given
 * maximum start inset), titles go to the subclass's custom title view, and the start icon goes
 * back.
 */
package com.huawei.phoneservice.faq.ui;

import android.app.Activity;
import android.view.View;

public abstract class AbstractBaseActivity extends Activity {
    protected boolean customTitleEnabled = true;

    public abstract int getPaddingResId();

    public abstract int getMaxStartResId();

    @Override
    public void setContentView(View view) {
        int padding = getResources().getDimensionPixelSize(getPaddingResId());
        int start = Math.max(padding, getResources().getDimensionPixelSize(getMaxStartResId()));
        view.setPaddingRelative(start, padding, padding, padding);
        super.setContentView(view);
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }
}
