/*
 * Stand-in for the "CSJ" ad network: its SDK and the SDK's component for it (AdComponentLoaderFactory
 * finds a network by this class). It serves no real ads: its loaders build a plain ad view from the
 * position config entry they are given and report the events a real network reports.
 */
package com.obraren.sceneadsdk.ad.component.csj;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.loader.AdLoader;
import com.obraren.sceneadsdk.core.AdWorkerParams;
import com.obraren.sceneadsdk.core.IAdListener;
import com.obraren.sceneadsdk.core.SceneAdParams;
import com.obraren.sceneadsdk.ad.source.AdSource;

public class ComponentSource extends AdSource {

    private volatile String appId;

    public ComponentSource() {
        super("CSJ");
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(appId);
    }

    /**
     * The network starts with the app's CSJ app id; without one it stays not ready and serves nothing.
     */
    @Override
    public void init(Context context, SceneAdParams params) {
        appId = params != null ? params.getCsjAppId() : null;
    }

    /**
     * Video and feed ads keep until shown; a splash ad is shown at once.
     */
    @Override
    public boolean canCache(int adType) {
        return adType == StandInAdLoader.TYPE_FEED || adType == StandInAdLoader.TYPE_REWARD_VIDEO;
    }

    @Override
    public AdLoader createLoader(Activity activity, PositionConfigBean.PositionConfigItem config,
                                 IAdListener listener, AdWorkerParams params, String position) {
        return new StandInAdLoader(activity, this, config, listener, params, position);
    }
}
