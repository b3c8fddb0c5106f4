/*
 * Base activity for FAQ screens that sets up the system action bar on creation. It adds a start
 * icon whose clicks go to onBackPressed(View), turns on home-as-up display, and passes the
 * platform title view to ActionBarHelper when it can be found. It also supplies padding dimensions
 * and a knowledge channel with a fallback. Title changes are mirrored into the action bar when
 * customTitleEnabled is set.
 */
package com.huawei.phoneservice.faq;

import android.app.ActionBar;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.ui.AbstractBaseActivity;
import com.huawei.phoneservice.faq.utils.SdkFaqManager;

import unnamed.ActionBarHelper;
import unnamed.R;

/**
 * FaqBaseActivity
 */
public abstract class FaqBaseActivity extends AbstractBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                ActionBarHelper.setStartIcon(actionBar, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FaqBaseActivity.this.onBackPressed(view);
                    }
                });
                ActionBarHelper.setDisplayHomeAsUp(actionBar, true);
                TextView rawTitleView = getActionBarTitleView();
                if (rawTitleView != null) {
                    ActionBarHelper.setTitleView(actionBar, rawTitleView);
                }
            } catch (Exception e) {
                // Any failure while setting up the action bar is logged with its message only, and
                // onCreate continues.
                FaqLogger.e("FaqBaseActivity", e.getMessage());
            }
        }
    }

    @Override
    public int getPaddingResId() {
        return R.dimen.padding_m;
    }

    @Override
    public int getMaxStartResId() {
        return R.dimen.emui_dimens_max_start;
    }

    public TextView getActionBarTitleView() {
        Resources systemResources = Resources.getSystem();
        // The framework's title view id is looked up by name. getIdentifier returns 0 when no such
        // id exists. A view that is not a TextView makes the cast throw, which onCreate's catch
        // absorbs.
        int actionBarTitleId = systemResources.getIdentifier("action_bar_title", "id", "android");
        TextView titleView = (TextView) getWindow().findViewById(actionBarTitleId);
        return titleView;
    }

    public String getKnowledgeChannel() {
        String channel = SdkFaqManager.getSdk().getSdk("knowledgeChannel");
        // A null or empty SDK setting falls back to the channel "10003".
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else {
            return "10003";
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // super.setTitle has already run, so the window title always updates. Only the action bar
        // mirroring depends on customTitleEnabled.
        if (!customTitleEnabled) {
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ActionBarHelper.setTitle(actionBar, title);
        }
    }
}
