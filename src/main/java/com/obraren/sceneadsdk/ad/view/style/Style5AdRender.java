/*
 * Renders closeable ads in style 5 with icon, title, description, ad tag and close button. Taps on
 * the icon, title, description, image container or root are forwarded to the ad button, and images
 * go through AdvancedBannerRender in the image container.
 */
package com.obraren.sceneadsdk.ad.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.ad.view.banner_render.AdvancedBannerRender;

/**
 * 广告样式：5
 *
 */
public class Style5AdRender extends CloseableAdRender {

    public Style5AdRender(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void initRender() {
        setRender(new AdvancedBannerRender(getImageContainer()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.sceneadsdk_native_ad_style_5;
    }

    /**
     * A non-null icon gets the shared click listener, plus the icon URL, or the first image URL
     * when the icon URL is empty.
     */
    @Override
    public ImageView getIconView() {
        return rootView.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.tv_ad_icon_name);
    }

    @Override
    public ImageView getAdTagView() {
        return rootView.findViewById(R.id.iv_tag);
    }

    @Override
    public TextView getButtonView() {
        return rootView.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public TextView getDescriptionView() {
        return rootView.findViewById(R.id.tv_ad_title);
    }

    /**
     * Same view as the button, so forwarded taps act as a button press.
     */
    @Override
    @NonNull
    public View getClickView() {
        return rootView.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ViewGroup getImageContainer() {
        return rootView.findViewById(R.id.fl_ad_img);
    }

    @Override
    public View getCloseView() {
        return rootView.findViewById(R.id.close_btn);
    }

    /**
     * Null: images are drawn only by the container render set in initRender.
     */
    @Override
    public ImageView getImageView() {
        return null;
    }
}
