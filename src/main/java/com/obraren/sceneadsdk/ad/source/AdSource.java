/*
 * Base of every ad network the SDK knows. Subclasses supply the network's readiness, its
 * initialisation, its caching rule per ad type and the loader for one config entry of a position.
 * The type string is fixed at construction and identifies the source.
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
 * One ad network as the SDK sees it: its type string, whether its SDK is initialised, and the
 * loaders it makes for a position's config entries.
 */
public abstract class AdSource {

    private final String sourceType;

    protected AdSource(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public abstract boolean isReady();

    /**
     * Initialises the network's SDK with the app's keys.
     */
    public abstract void init(Context context, SceneAdParams params);

    /**
     * Whether a loaded ad of this type can wait in the cache for a later show.
     */
    public abstract boolean canCache(int adType);

    /**
     * Called per config entry by AdLoaderFactory.createLoader; the listener, params and position
     * are passed straight through to the loader.
     */
    public abstract AdLoader createLoader(Activity activity, PositionConfigBean.PositionConfigItem config,
                                          IAdListener listener, AdWorkerParams params, String position);
}
