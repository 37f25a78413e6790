/*
 * Mutable option holder read by an AdWorker; every flag defaults to off and the container is null
 * until set.
 */
package com.obraren.sceneadsdk.core;

import android.view.ViewGroup;

/**
 * Options of one AdWorker: the container a banner, feed or splash ad is shown in, and whether a
 * loaded ad may be kept in the cache (AdCachePool) for the next load of its position.
 */
public class AdWorkerParams {

    /**
     * Null unless set; it is used for banner, feed and splash ads.
     */
    private ViewGroup bannerContainer;

    /**
     * False by default, so a loaded ad is not kept for later unless the caller asks for it.
     */
    private boolean useCache;

    private boolean forceCache;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * With force-cache, sources that cannot cache an ad type are kept in a cached load too.
     */
    public boolean isForceCache() {
        return forceCache;
    }

    public void setForceCache(boolean forceCache) {
        this.forceCache = forceCache;
    }
}
