/*
 * Second half of the background load, run on the view's thread. It copies the HTML built by an
 * AsyncLoadRunnable into the view's html field, where the request interceptor reads it, and loads
 * that HTML through loadDataWithBaseUrlSuper, so the override's duplicate check and wrapping are
 * not repeated.
 */
package com.huawei.mail.core.detail.view;

import android.text.TextUtils;

/**
 * 在主线程加载邮件详情数据
 */
public class PostLoadRunnable implements Runnable {

    public final AsyncLoadRunnable asyncLoadRunnable;

    public PostLoadRunnable(AsyncLoadRunnable asyncLoadRunnable) {
        this.asyncLoadRunnable = asyncLoadRunnable;
    }

    @Override
    public void run() {
        EmailDetailWebView webView = asyncLoadRunnable.webView;
        // A newer load of other data has replaced this one, so its page is not shown.
        if (!TextUtils.equals(asyncLoadRunnable.data, webView.lastData)) {
            return;
        }
        String baseUrl = asyncLoadRunnable.baseUrl;
        String html = asyncLoadRunnable.html;
        webView.html = html;
        webView.loadDataWithBaseUrlSuper(
                baseUrl,
                html,
                asyncLoadRunnable.mimeType,
                asyncLoadRunnable.encoding,
                asyncLoadRunnable.historyUrl
        );
    }
}
