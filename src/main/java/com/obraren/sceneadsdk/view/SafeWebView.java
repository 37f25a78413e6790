/*
 * A WebView whose constructor gets the context returned by
 * wendu.dsbridge.WebViewContextFix.getFixedContext in place of the one passed in.
 */
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        this(context, null);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(wendu.dsbridge.WebViewContextFix.getFixedContext(context), attrs);
    }
}
