/*
 * Lays out feed ads in style 14, mapping each ad slot to a view in the inflated layout and drawing
 * ad images into the image container with AdvancedBannerRender rather than a plain ImageView.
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
 * 信息流样式：14
 */
public class NewsStyle14AdRender extends NewsAdRender {

    public NewsStyle14AdRender(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sceneadsdk_interction_style_14;
    }

    @Override
    public View getCloseView() {
        return rootView.findViewById(R.id.close_btn);
    }

    /**
     * Runs inside the superclass constructor, so it uses only rootView; the corner dimension is
     * converted to whole pixels and passed as the first two radius arguments, with zeros for the
     * last two.
     */
    @Override
    protected void initRender() {
        int roundRadius = rootView.getResources().getDimensionPixelSize(R.dimen.ad_style_15_corner);
        AdvancedBannerRender render = new AdvancedBannerRender(getImageContainer(), roundRadius, roundRadius, 0, 0);
        render.setRenderMode(1);
        setRender(render);
    }

    /**
     * Null, so no ImageBannerRender path exists and images reach the screen only through the
     * container render.
     */
    @Override
    public ImageView getImageView() {
        return null;
    }

    /**
     * Non-null, so bindAd loads the icon URL into it, or the first image URL when the icon URL is
     * empty, and the base constructor wires the shared click listener onto it.
     */
    @Override
    public ImageView getIconView() {
        return rootView.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.news_title);
    }

    @Override
    public TextView getSubtitleView() {
        return null;
    }

    @Override
    public ImageView getAdTagView() {
        return rootView.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getButtonView() {
        return rootView.findViewById(R.id.tv_action_text);
    }

    @Override
    public TextView getDescriptionView() {
        return rootView.findViewById(R.id.news_info);
    }

    @Override
    public ViewGroup getImageContainer() {
        return rootView.findViewById(R.id.news_single_img);
    }

    /**
     * Forwarded taps from the icon, title, description and image container are performed on this
     * view.
     */
    @Override
    @NonNull
    public View getClickView() {
        return rootView.findViewById(R.id.click_area);
    }
}
