/*
 * Stand-in for the vendor's secure-WebView SDK class (not served on any registry): a WebView that
 * loads only URLs under one of the whitelisted paths it is given.
 */
package com.huawei.secure.android.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SafeWebView extends WebView {
    private String[] whitelist = new String[0];

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWhitelistWithPath(String[] paths) {
        whitelist = paths == null ? new String[0] : paths.clone();
    }

    @Override
    public void loadUrl(String url) {
        if (isWhitelisted(url)) {
            super.loadUrl(url);
        }
    }

    private boolean isWhitelisted(String url) {
        if (url == null) {
            return false;
        }
        for (String path : whitelist) {
            if (path != null && !path.isEmpty() && url.startsWith(path)) {
                return true;
            }
        }
        return false;
    }
}
