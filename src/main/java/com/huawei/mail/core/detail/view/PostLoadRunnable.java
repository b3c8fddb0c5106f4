package com.huawei.mail.core.detail.view;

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
        String baseUrl = asyncLoadRunnable.baseUrl;
        String html = webView.html;
        webView.loadDataWithBaseUrlSuper(
                baseUrl,
                html,
                asyncLoadRunnable.mimeType,
                asyncLoadRunnable.encoding,
                asyncLoadRunnable.historyUrl
        );
    }
}
