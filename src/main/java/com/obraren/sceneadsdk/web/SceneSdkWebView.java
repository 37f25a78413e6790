/*
 * Wraps a SafeWebView in a FrameLayout and adds a pull-down reload gesture, an optional
 * common-parameter header on loads, and lifecycle hooks. The host calls initWebSettings before the
 * first load, forwards its visibility to onShow and onHide and its back key to handleBackPressed,
 * and calls destroy last. After destroy the inner view is null, so only the touch handler may
 * still run.
 */
package com.obraren.sceneadsdk.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.net.CommonParams;
import com.obraren.sceneadsdk.view.SafeWebView;

import java.util.Collections;

/**
 * The SDK's web page view: a SafeWebView that can be pulled down to reload and that follows the
 * page's visibility.
 */
public class SceneSdkWebView extends FrameLayout {

    /** Header that carries the SDK's common parameters (phead) to the page's server. */
    public static final String HEADER_PHEAD = "phead";

    /**
     * Nulled by destroy; dispatchTouchEvent checks for this, while every other method assumes the
     * view is still set.
     */
    private WebView mWebView;
    private boolean mPullToRefresh;
    /**
     * Start point of the current gesture and whether the page was scrolled to its top then; both
     * are read on ACTION_UP.
     */
    private float mDownY;
    private boolean mDownAtTop;

    public SceneSdkWebView(Context context) {
        this(context, null);
    }

    public SceneSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new SafeWebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void enablePullToRefresh(boolean enable) {
        mPullToRefresh = enable;
    }

    /** A pull down from the top of the page, longer than a sixth of the view, reloads it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPullToRefresh && mWebView != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
                // Only a gesture that begins with the page at its very top counts, so scrolling
                // back up from the middle of the page never reloads it.
                mDownAtTop = mWebView.getScrollY() == 0;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownAtTop
                    && ev.getY() - mDownY > Math.max(getHeight() / 6f, ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                // Example: in a 1200 px view the finger must move down more than max(200 px, touch
                // slop) between down and up.
                mWebView.reload();
            }
        }
        // Every event is still passed on, so the page scrolls and takes clicks normally while the
        // gesture is watched.
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_DEFAULT uses cached resources according to their HTTP cache headers.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Links of the page open in this view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    /**
     * @param withHead true to send the SDK's common parameters with the request, so the page's
     *                 server knows the device and product
     */
    public void loadUrl(String url, boolean withHead) {
        if (withHead) {
            // The common parameters are rebuilt on every load and sent as the text of the single
            // phead header.
            mWebView.loadUrl(url, Collections.singletonMap(HEADER_PHEAD,
                    CommonParams.buildCommonParams(getContext()).toString()));
        } else {
            mWebView.loadUrl(url);
        }
    }

    public void onShow() {
        // WebView.onResume and onPause restart and pause the page's extra processing, such as
        // animations, while the host is hidden.
        mWebView.onResume();
    }

    public void onHide() {
        mWebView.onPause();
    }

    /** @return true when the page went back in its history */
    public boolean handleBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        // The view is detached from this layout before WebView.destroy, since a WebView should not
        // be destroyed while it is still attached.
        removeView(mWebView);
        mWebView.destroy();
        mWebView = null;
    }
}
