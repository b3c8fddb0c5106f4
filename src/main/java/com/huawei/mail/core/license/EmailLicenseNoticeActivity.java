package com.huawei.mail.core.license;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.mail.base.BaseActivity;

import unnamed.ActivityUtils;
import unnamed.R;
import unnamed.StyleRes;

/**
 * Shows the notices of the open source software the app uses; the caller names the page's title.
 */
public class EmailLicenseNoticeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_license_notice);
        String title = ActivityUtils.getStringExtra(this, "mail_intent_key_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }
}
