/*
 * Adds a close button and whole-card tapping on top of AdBaseRender. The constructor makes a tap
 * anywhere on the root forward to the click view. bindAd runs the base binding, then shows or
 * hides the close view according to the ConfigBean from ConfigManager. A close tap detaches the
 * root and notifies the ad's listener.
 */
package com.obraren.sceneadsdk.ad.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.net.core.ClickHelper;
import com.net.core.ConfigManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.config.data.ConfigBean;
import com.obraren.sceneadsdk.core.IAdListener;
import com.obraren.sceneadsdk.util.ViewUtils;

/**
 * 具有关闭按钮的广告样式
 *
 */
public abstract class CloseableAdRender extends AdBaseRender {

    public CloseableAdRender(Context context, ViewGroup parent) {
        super(context, parent);

        // This is set after super returns because rootView exists only once the base constructor
        // has inflated it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickHelper.performClick(getClickView());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置数据
     *
     */
    @Override
    public void bindAd(NativeAd<?> nativeAd) {
        super.bindAd(nativeAd);
        View closeView = getCloseView();
        // A null ad, or a subclass with no close view, leaves the close view untouched.
        if (nativeAd != null && closeView != null) {
            ConfigBean config = ConfigManager.getInstance(closeView.getContext()).getConfig();

            // A missing config counts as showing: a null config gives a visible button with a
            // close listener, while isShowButton false gives GONE.
            if (config != null && !config.isShowButton()) {
                closeView.setVisibility(View.GONE);
            } else {
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(v -> handleClose(nativeAd, v));
            }
        }
    }

    /**
     * 关闭事件监听
     * <p>
     * rootView.removeFromParent
     * NativeAdListener.onAdClosed
     */
    private void handleClose(NativeAd singleNativeAd, View v) {
        // The root is removed from its parent before onAdClosed runs.
        ViewUtils.removeParent(rootView);
        IAdListener adListener = singleNativeAd.getAdListener();
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
