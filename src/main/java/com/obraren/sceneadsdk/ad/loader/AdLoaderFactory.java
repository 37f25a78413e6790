/*
 * Builds the loaders for a position's config entries by delegating each entry to its ad source. It
 * also decides whether those loaders are driven together by an AdLoaderGroup or run one after
 * another by the caller.
 */
package com.obraren.sceneadsdk.ad.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.source.AdSource;
import com.obraren.sceneadsdk.core.AdWorkerParams;
import com.obraren.sceneadsdk.core.IAdListener;

import java.util.List;

/**
 * Makes the loaders of a position's config.
 */
public class AdLoaderFactory {

    /**
     * The source's loader for one config entry; never null (an absent network's loader fails at
     * once).
     */
    public static AdLoader createLoader(Activity activity, AdSource source, PositionConfigBean.PositionConfigItem config,
                                        IAdListener listener, AdWorkerParams params, String position) {
        return source.createLoader(activity, config, listener, params, position);
    }

    /**
     * Null when the loaders run one after another (concurrentNumber 0 or 1, or a single loader).
     */
    public static AdLoaderGroup createLoaderGroup(List<AdLoader> loaders, int concurrentNumber, String position) {
        // Example: concurrentNumber 3 with two loaders gives a group that starts both, while
        // concurrentNumber 1 with five loaders gives null, so the caller runs them in sequence.
        if (concurrentNumber <= 1 || loaders.size() <= 1) {
            return null;
        }
        return new AdLoaderGroup(loaders, concurrentNumber, position);
    }
}
