/*
 * Inflates a native-ad layout, binds a NativeAd's title, ad tag, button text, description, images
 * and icon into the views a subclass locates, and funnels taps onto one click view. The
 * constructor inflates getLayoutId() into rootView, lets initRender choose the BannerRender, then
 * puts one shared listener on the icon, title, description and image container. bindAd fills
 * whichever of those views are non-null, hands image drawing to render, and last registers the
 * image container and click view with the ad.
 */
package com.obraren.sceneadsdk.ad.view.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.net.core.ClickHelper;
import com.net.core.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.ad.view.banner_render.BannerRender;
import com.obraren.sceneadsdk.ad.view.banner_render.ImageBannerRender;
import com.obraren.sceneadsdk.log.LogUtils;
import com.obraren.sceneadsdk.util.ViewUtils;

import java.util.List;

/**
 * 实现基础功能：findViewById和setOnClickListener
 *
 */
public abstract class AdBaseRender implements AdRenderer {

    /**
     * 根结点View
     */
    protected ViewGroup rootView;

    /**
     * 绑定处理器，将数据与样式绑定
     */
    protected BannerRender render;

    /**
     * 是否显示
     */
    protected boolean visible;

    /**
     * Holds the application context derived from the caller's context; inflation still uses the
     * caller's own context, but getContext returns this one.
     */
    private Context context;

    /**
     * 广告是否已附加
     */
    boolean attached;

    /**
     * 值记录，广告是否可以点击
     */
    boolean clickable;

    /**
     * 点击事件监听，将图标、标题、描述和图片区域的点击转发到点击区域
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Each tap re-queries the getters and compares by identity, so only taps on the four wired
        // views are forwarded; the analytics tracking call runs after that, for every tap.
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v == getIconView() || v == getTitleView() || v == getDescriptionView() || v == getImageContainer()) {
                ClickHelper.performClick(getClickView());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * getLayoutId, initRender and the view getters are all called inside this superclass
     * constructor, so subclass overrides run before subclass fields are assigned and may rely only
     * on rootView.
     */
    public AdBaseRender(Context context, ViewGroup parent) {
        this.context = context.getApplicationContext();
        rootView =(ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        initRender();

        ImageView iconView = getIconView();
        if (iconView != null) {
            iconView.setOnClickListener(clickListener);
        }

        TextView titleView = getTitleView();
        if (titleView != null) {
            titleView.setOnClickListener(clickListener);
        }

        TextView descriptionView = getDescriptionView();
        if (descriptionView != null) {
            descriptionView.setOnClickListener(clickListener);
        }

        ViewGroup imageContainer = getImageContainer();
        if (imageContainer != null) {
            imageContainer.setOnClickListener(clickListener);
        }
    }

    /**
     * When the subclass exposes a plain ImageView, images go through an ImageBannerRender on it;
     * with a null ImageView no render is set here, and bindAd skips image drawing unless an
     * override sets one.
     */
    protected void initRender() {
        ImageView imageView = getImageView();
        if (imageView != null) {
            setRender(new ImageBannerRender(imageView));
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewGroup> T getRootView() {
        return (T) rootView;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    protected void setRender(BannerRender render) {
        this.render = render;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * A null ad returns at once and leaves every view as it was.
     */
    @Override
    public void bindAd(NativeAd<?> nativeAd) {
        LogUtils.logi(null, "BaseNativeAdRender setNativeDate");

        if (nativeAd == null) {
            return;
        }

        TextView titleView = getTitleView();
        if (titleView != null) {
            titleView.setText(nativeAd.getTitle());
        }

        // A nonzero resource id wins, then a non-empty tag URL loaded through ImageLoader, and
        // otherwise the tag view is hidden; for example, adTag 0 with a URL shows the downloaded
        // image.
        if (nativeAd.getAdTag() != 0) {
            ImageView adTagView = getAdTagView();
            if (adTagView != null) {
                adTagView.setImageResource(nativeAd.getAdTag());
            }
            ViewUtils.show(adTagView);
        } else if (!TextUtils.isEmpty(nativeAd.getAdTagUrl())) {
            ImageView adTagView = getAdTagView();
            if (adTagView != null) {
                ImageLoader.getInstance().displayImage(nativeAd.getAdTagUrl(), adTagView, ImageDisplayOptions.getDefault());
            }
            ViewUtils.show(adTagView);
        } else {
            ViewUtils.hide(getAdTagView());
        }

        TextView buttonView = getButtonView();
        if (buttonView != null) {
            buttonView.setText(nativeAd.getBtnText());
        }

        TextView summary = getDescriptionView();
        if (summary != null) {
            summary.setText(nativeAd.getDescription());
        }

        if (render != null) {
            render.renderAd(nativeAd);
        }

        // An empty icon URL falls back to the first entry of the image URL list; for example, an
        // empty icon URL with images [a, b] loads a into the icon view.
        ImageView iconView = getIconView();
        if (iconView != null) {
            String iconUrl = nativeAd.getIconUrl();
            if (TextUtils.isEmpty(iconUrl)) {
                List<String> urlList = nativeAd.getImageUrlList();
                if (urlList != null && urlList.size() > 0) {
                    iconUrl = urlList.get(0);
                }
            }
            if (iconUrl != null) {
                ImageLoader.getInstance().displayImage(iconUrl, iconView, ImageDisplayOptions.getDefault());
            }
        }

        // Unlike the other views, this one is used without a null check, so every subclass must
        // return a real image container.
        ViewGroup imageContainer = getImageContainer();

        // 添加tag辅助View的归属
        imageContainer.setTag(R.id.tag_layout_id, getLayoutId());
        // Both tags are keyed by resource ids, so code holding only the container can recover the
        // layout id and this renderer.
        imageContainer.setTag(R.id.tag_native_render, this);

        nativeAd.registerView(imageContainer, getClickView());
    }

    @Override
    public void setAttached(boolean attached) {
        this.attached = attached;
    }

}
