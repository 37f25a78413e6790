/*
 * Fills a configured network's slot when its SDK is absent. It reports not ready, skips
 * initialisation and refuses caching, and its loaders fail on both load and show, so the
 * position's other loaders carry on.
 */
package com.obraren.sceneadsdk.ad.source;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.loader.AdLoader;
import com.obraren.sceneadsdk.core.AdWorkerParams;
import com.obraren.sceneadsdk.core.IAdListener;
import com.obraren.sceneadsdk.core.SceneAdParams;

/**
 * Stands for a network whose keys are set but whose SDK is not in the app: it is never ready, and
 * its loaders fail at once so that the next network of the position is tried.
 */
public class PlaceholderAdSource extends AdSource {

    public PlaceholderAdSource(String sourceType) {
        super(sourceType);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Nothing to initialise, since there is no SDK to hand the keys to.
     */
    @Override
    public void init(Context context, SceneAdParams params) {
    }

    @Override
    public boolean canCache(int adType) {
        return false;
    }

    @Override
    public AdLoader createLoader(Activity activity, PositionConfigBean.PositionConfigItem config,
                                 IAdListener listener, AdWorkerParams params, String position) {
        return new AdLoader(activity, this, config, listener, params, position) {
            @Override
            protected void loadAd() {
                // Fails synchronously inside the load call, with a message naming the missing
                // network's type.
                loadFailed(getSourceType() + " SDK is not in the app");
            }

            @Override
            protected void doShow(int rewardScene) {
                // Reports a show failure at once, since this loader never loads an ad.
                showFailed();
            }
        };
    }
}
