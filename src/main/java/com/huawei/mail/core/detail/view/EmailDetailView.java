/*
 * Hosts one EmailDetailWebView inside a frame layout and creates it the first time content is
 * loaded. The background color, detail callback and image long-click listener are stored on this
 * container and copied into each newly created web view, so they must be set before loadData to
 * reach that view. The translate listener is passed only to a web view that already exists, so it
 * must be set after loadData. A reload destroys and detaches the current web view and builds a new
 * one. releaseWebView and pauseWebView end only the web view's selection action modes.
 */
package com.huawei.mail.core.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.EmailDetailAdapter;
import unnamed.Logger3;

public class EmailDetailView extends FrameLayout {

    /**
     * Null until the first loadData, and null again between teardown and rebuild during a reload.
     * Every method here checks it before use.
     */
    public EmailDetailWebView webView;

    // Color.WHITE (-1) marks that no background color has been set yet
    public int backgroundColor = Color.WHITE;

    public EmailDetailAdapter.DetailCallback detailCallback;

    public EmailDetailWebView.ImageLongClickListener imageLongClickListener;

    /**
     * Built on the first web view creation as full width by content height. It is then reused for
     * every later web view, so a caller may set it beforehand.
     */
    public FrameLayout.LayoutParams webLayoutParams;

    public EmailDetailView(Context context) {
        super(context);
    }

    public EmailDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmailDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defstyle) {
        super(context, attrs, defStyleAttr, defstyle);
    }

    public void releaseWebView() {
        if (webView != null) {
            webView.cancelActionMode();
        }
    }

    public void loadData(String url, String data, String mimeType, String encoding, String historyUrl, boolean isReLoading) {
        // The try guards only the teardown. If destroy or removeView throws, the error is logged
        // and webView keeps its old reference, so the block below skips creation and loads into
        // the old view.
        try {
            if (isReLoading) {
                if (webView != null) {
                    webView.destroyDrawingCache();
                    webView.destroy();
                    removeView(webView);
                    // Clearing the field is what makes the next block build a fresh web view.
                    webView = null;
                    Logger3.info("EmailDetailView", "removeView", true);
                }
            }
        } catch (Exception e) {
            Logger3.error("EmailDetailView", "loadDataWithBaseURL...Exception : " + e.getMessage(), true);
        }
        // Runs on the first load or after a reload cleared the field. Settings stored on this
        // container are copied in before the view is attached.
        if (webView == null) {
            webView = new EmailDetailWebView(getContext());
            if (backgroundColor != Color.WHITE) {
                webView.setBackgroundColor(backgroundColor);
            }
            webView.setDetailCallback(detailCallback);
            webView.setImageLongClickListener(imageLongClickListener);
            if (webLayoutParams == null) {
                webLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            addView(webView, webLayoutParams);
            Logger3.info("EmailDetailView", "addView", true);
        }
        webView.loadDataWithBaseURL(url, data, mimeType, encoding, historyUrl);
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.releaseActionModeNow();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color is stored as well as applied, so that web views created later by loadData
        // receive it.
        super.setBackgroundColor(color);
        backgroundColor = color;
    }

    /**
     * Only stored. An existing web view is not updated, and the callback takes effect when
     * loadData next creates a web view.
     */
    public void setDetailCallback(EmailDetailAdapter.DetailCallback callback) {
        this.detailCallback = callback;
    }

    public void setImageLongClickListener(EmailDetailWebView.ImageLongClickListener listener) {
        this.imageLongClickListener = listener;
    }

    /**
     * Does nothing when no web view exists yet. The listener is not stored, so a reload leaves the
     * new web view without it.
     */
    public void setOnDetailSelectedToTranslateListener(EmailDetailWebView.TranslateListener emailDetailSelectToTranslateListener) {
        if (webView != null) {
            webView.setOnDetailSelectedToTranslateListener(emailDetailSelectToTranslateListener);
        }
    }
}
