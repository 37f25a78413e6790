/*
 * Renders closeable ads in style 10 with a marquee view. The constructor picks the marquee's style
 * and, for styles 2 and 3, its colors, and every setAttached call shows the marquee. The
 * description view carries the main text, the ad button doubles as the click target, and images go
 * through AdvancedBannerRender in the image container.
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
import com.obraren.sceneadsdk.util.ViewUtils;
import com.obraren.sceneadsdk.view.AdMarqueeView;

/**
 * 广告样式：10，带跑马灯
 */
public class Style10AdRender extends CloseableAdRender {
    /**
     * Assigned only after the super constructor returns, so it is still null while initRender and
     * the getters run from there.
     */
    private final View marqueeView;

    public Style10AdRender(Context context, ViewGroup parent, int adMarqueeViewStyle) {
        super(context, parent);
        marqueeView = rootView.findViewById(R.id.adMarqueeView);

        // The view with id adMarqueeView is cast to AdMarqueeView, so the layout must use that
        // type there.
        if (marqueeView != null) {
            ((AdMarqueeView) marqueeView).setAdMarqueeViewStyle(adMarqueeViewStyle);
            // Style 2 sets two equal colors and style 3 sets two gradient arrays; any other value
            // only sets the style.
            if (adMarqueeViewStyle == 2) {
                ((AdMarqueeView) marqueeView).setColors(new int[]{-25423, -25423});
            } else if (adMarqueeViewStyle == 3) {
                ((AdMarqueeView) marqueeView).setGradientColors(new int[]{-12919553, -569857, -11927743}, new int[]{-42663, -786638, -11796484});
            }
        }
    }

    @Override
    public void setAttached(boolean attached) {
        // The marquee is shown whether attached is true or false.
        super.setAttached(attached);
        ViewUtils.show(marqueeView);
    }

    @Override
    protected void initRender() {
        setRender(new AdvancedBannerRender(getImageContainer()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.sceneadsdk_native_ad_style_10;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    /**
     * With a null title and icon, neither gets a click listener and bindAd sets no title text in
     * this style.
     */
    @Override
    public TextView getTitleView() {
        return null;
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

    @Override
    public ImageView getImageView() {
        return null;
    }
}
