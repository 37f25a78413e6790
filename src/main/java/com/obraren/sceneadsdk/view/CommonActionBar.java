/*
 * A horizontal LinearLayout that inflates its own back button and title from a layout and offers
 * setters for their text and click action, so pages share one action bar.
 */
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;

/**
 * The SDK pages' action bar: a back button and the page title.
 */
public class CommonActionBar extends LinearLayout {

    private final TextView mBackButton;
    private final TextView mTitle;

    public CommonActionBar(Context context) {
        this(context, null);
    }

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot true puts the layout's views directly into this bar, so the findViewById
        // calls below find them; if the layout lacks either id, that field is null.
        LayoutInflater.from(context).inflate(R.layout.sceneadsdk_common_actionbar, this, true);
        mBackButton = findViewById(R.id.sceneadsdk_actionbar_back);
        mTitle = findViewById(R.id.sceneadsdk_actionbar_title);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setBackButtonOnClickListener(View.OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }
}
