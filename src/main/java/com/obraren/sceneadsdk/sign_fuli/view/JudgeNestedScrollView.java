/*
 * A NestedScrollView that adds no behaviour of its own; both constructors only forward to the
 * parent, so it can be created in code or inflated from a layout.
 */
package com.obraren.sceneadsdk.sign_fuli.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The scroll view of the sign-in page (SceneSdkSignFragment scrolls it to the bottom on a banner
 * click).
 */
public class JudgeNestedScrollView extends NestedScrollView {

    public JudgeNestedScrollView(Context context) {
        super(context);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
