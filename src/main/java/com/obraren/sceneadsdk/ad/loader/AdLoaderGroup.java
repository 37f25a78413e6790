/*
 * Keeps a window of loaders in flight for one position: load starts the first concurrentNumber of
 * them, and each failure reported through onLoaderResult starts the next unstarted one. The done
 * and destroyed flags make the first success, or the last failure, the only outcome reported, and
 * drop any result that arrives after destroy.
 */
package com.obraren.sceneadsdk.ad.loader;

import com.obraren.sceneadsdk.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads up to concurrentNumber loaders of a position at once, in config order, starting the next
 * one whenever one fails. The worker's listener hears once: loaded at the first success, failed
 * when every loader failed. Showing picks the first loaded loader in config order.
 */
public class AdLoaderGroup {

    private final List<AdLoader> loaders;

    private final int concurrentNumber;

    private final String position;

    /**
     * Index of the next loader not yet started; it only grows, so each loader is started at most
     * once.
     */
    private int nextIndex;

    /**
     * Failures counted so far; it is compared with the loader count to know that every loader has
     * failed.
     */
    private int failed;

    private boolean done;

    private boolean destroyed;

    public AdLoaderGroup(List<AdLoader> loaders, int concurrentNumber, String position) {
        this.loaders = new ArrayList<>(loaders);
        this.concurrentNumber = concurrentNumber;
        this.position = position;
        for (AdLoader loader : this.loaders) {
            loader.setLoaderGroup(this);
        }
    }

    public void load() {
        LogUtils.logd(null, position + " loads " + Math.min(concurrentNumber, loaders.size()) + " loaders at once");
        while (nextIndex < loaders.size() && nextIndex < concurrentNumber) {
            loaders.get(nextIndex++).load();
        }
    }

    /**
     * Called on the main thread by each loader of the group.
     */
    void onLoaderResult(AdLoader loader, boolean success, String message) {
        if (done || destroyed) {
            return;
        }
        if (success) {
            done = true;
            loader.reportLoaded();
            return;
        }
        failed++;
        // Example: with 4 loaders and concurrentNumber 2, load starts loaders 0 and 1, and the
        // first two failures start loaders 2 and 3. The fourth failure finds none left and failed
        // equals 4, so the failure is reported.
        if (nextIndex < loaders.size()) {
            loaders.get(nextIndex++).load();
        } else if (failed == loaders.size()) {
            done = true;
            loader.reportFailed(message);
        }
    }

    public void destroy() {
        destroyed = true;
        for (AdLoader loader : loaders) {
            loader.destroy();
        }
    }
}
