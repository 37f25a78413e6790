/*
 * Renders closeable ads in style 18, where the whole card is the click target. There is no close
 * view, so the close handling in CloseableAdRender.bindAd is skipped.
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
 * 广告样式：18
 *
 */
public class Style18AdRender extends CloseableAdRender {

    public Style18AdRender(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void initRender() {
        setRender(new AdvancedBannerRender(getImageContainer()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.sceneadsdk_native_ad_style_18;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.tv_ad_icon_name);
    }

    @Override
    public ImageView getAdTagView() {
        return rootView.findViewById(R.id.iv_tag);
    }

    /**
     * Button and description share one TextView: bindAd sets the button text first and the
     * description afterwards, so the description is what remains.
     */
    @Override
    public TextView getButtonView() {
        return getDescriptionView();
    }

    @Override
    public TextView getDescriptionView() {
        return rootView.findViewById(R.id.tv_ad_title);
    }

    /**
     * The root itself is the target, so taps forwarded from the title, description and image
     * container land on the whole card.
     */
    @Override
    @NonNull
    public View getClickView() {
        return rootView;
    }

    @Override
    public ViewGroup getImageContainer() {
        return rootView.findViewById(R.id.fl_ad_img);
    }

    @Override
    public ImageView getImageView() {
        return null;
    }

    @Override
    public View getCloseView() {
        return null;
    }
}
