/*
 * Builds the mail detail HTML off the UI thread when the synchronous build in EmailDetailWebView
 * came back empty. It stores the result in the volatile html field and posts a PostLoadRunnable to
 * the view, which loads the result only if the view still wants the same data.
 */
package com.huawei.mail.core.detail.view;

import unnamed.Logger3;

/**
 * 线程池处理加载邮件详情数据
 */
public class AsyncLoadRunnable implements Runnable{
    public final EmailDetailWebView webView;
    public final String data;
    public final String baseUrl;
    public final String mimeType;
    public final String encoding;
    public final String historyUrl;
    public volatile String html;

    public AsyncLoadRunnable(EmailDetailWebView webView, String data, String baseUrl, String mimeType, String encoding, String historyUrl) {
        this.webView = webView;
        this.data = data;
        this.baseUrl = baseUrl;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.historyUrl = historyUrl;
    }

    @Override
    public void run() {
        Logger3.info("EmailDetailWebView", "loadDataWithBaseURL async", true);
        html = webView.processHtml(data, true);
        webView.post(new PostLoadRunnable(this));
    }
}
