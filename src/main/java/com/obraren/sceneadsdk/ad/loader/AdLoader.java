/*
 * An AdLoader wraps one config entry on one AdSource. load starts the source if needed and calls
 * loadAd, and the subclass then calls loadSucceed or loadFailed. On failure the next loader of the
 * chain loads, unless an AdLoaderGroup takes the result. Success sets succeeded, which
 * getSucceedLoader uses to walk the chain from its head, and may put the loader into AdCachePool.
 * Every listener event passes through dispatch, which runs it on the main thread and drops it once
 * the listener is cleared or the target worker is destroyed.
 */
package com.obraren.sceneadsdk.ad.loader;

import android.app.Activity;

import com.net.core.AdCachePool;
import com.net.core.Consumer;
import com.net.core.MainThread;
import com.net.core.StatsTracker;
import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.ad.source.AdSource;
import com.obraren.sceneadsdk.core.AdWorker;
import com.obraren.sceneadsdk.core.AdWorkerParams;
import com.obraren.sceneadsdk.core.IAdListener;
import com.obraren.sceneadsdk.core.SceneAdSdk;

/**
 * Loads and shows one config entry of a position on one network. Loaders of a position form a
 * chain: when one fails the next one loads, and only the last failure reaches the listener. A
 * network's loader implements loadAd and doShow and reports through the protected methods below;
 * every report reaches the listener on the main thread, and none after its worker is destroyed.
 */
public abstract class AdLoader {

    /**
     * Not final: toEntity replaces it for a new host and destroy clears it, so a subclass sees
     * null after destroy.
     */
    protected Activity activity;

    protected final AdSource source;

    protected final PositionConfigBean.PositionConfigItem config;

    /**
     * loadSucceed reads its cache flag. toEntity replaces it, and destroy clears it.
     */
    protected AdWorkerParams params;

    protected final String position;

    /**
     * Read only inside dispatch, on the main thread. After destroy it is null, which silences
     * every later event.
     */
    private IAdListener adListener;

    private int currentIndex;

    private long requestConfigTimeCost;

    /**
     * While set, events stop once this worker is destroyed. toEntity resets it to null, so a
     * cached loader then reports without any worker check.
     */
    private AdWorker targetWorker;

    /**
     * The next loader of the chain: loadFailed starts it when there is no group, and destroy and
     * getSucceedLoader recurse into it.
     */
    private AdLoader nextLoader;

    /**
     * When set, load results go to the group instead of down the chain. Only code in this package
     * can set it.
     */
    private AdLoaderGroup loaderGroup;

    /**
     * Written in loadSucceed on the caller's thread and read by getSucceedLoader on whatever
     * thread calls show; volatile makes the write visible there.
     */
    private volatile boolean succeeded;

    /**
     * Set by showed and never reset.
     */
    private boolean show;

    /**
     * load and destroy check it first, and show checks it again on the main thread before doShow.
     */
    private boolean destroyed;

    protected AdLoader(Activity activity, AdSource source, PositionConfigBean.PositionConfigItem config,
                       IAdListener adListener, AdWorkerParams params, String position) {
        this.activity = activity;
        this.source = source;
        this.config = config;
        this.adListener = adListener;
        this.params = params;
        this.position = position;
    }

    /**
     * Starts loading the ad; the network's SDK is initialised first when it is not ready yet.
     */
    protected abstract void loadAd();

    /**
     * Shows the loaded ad; called on the main thread.
     */
    protected abstract void doShow(int rewardScene);

    /**
     * Releases the network's objects and views.
     */
    protected void onDestroy() {
    }

    public void load() {
        if (destroyed) {
            return;
        }
        // Checks isReady on every load, so a source that an earlier loader already set up is not
        // set up again.
        if (!source.isReady()) {
            source.init(SceneAdSdk.getApplication(), SceneAdSdk.getParams());
        }
        loadAd();
    }

    /**
     * Called on the chain's head: shows the loader of the chain that loaded.
     */
    public void show(final int rewardScene) {
        // The loader is found on the calling thread but used on the main thread. If none
        // succeeded, or it was destroyed in between, showFailed is reported on this head loader's
        // listener.
        final AdLoader loader = getSucceedLoader();
        MainThread.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (loader == null || loader.destroyed) {
                    showFailed();
                } else {
                    loader.doShow(rewardScene);
                }
            }
        });
    }

    /**
     * Walks from this loader down nextLoader and returns the first loader whose load succeeded.
     * For example, in a chain A→B→C where only C succeeded, the result is C; it is null when none
     * succeeded.
     */
    public AdLoader getSucceedLoader() {
        if (succeeded) {
            return this;
        }
        return nextLoader != null ? nextLoader.getSucceedLoader() : null;
    }

    /**
     * The native ad data of a native-ad loader; null for other ad types.
     */
    public NativeAd<?> getNativeADData() {
        // Native-ad loaders override this to return their data.
        return null;
    }

    public boolean isShow() {
        return show;
    }

    public AdSource getSource() {
        return source;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setRequestConfigTimeCost(long requestConfigTimeCost) {
        this.requestConfigTimeCost = requestConfigTimeCost;
    }

    public void setTargetWorker(AdWorker targetWorker) {
        this.targetWorker = targetWorker;
    }

    public void setNextLoader(AdLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    void setLoaderGroup(AdLoaderGroup loaderGroup) {
        this.loaderGroup = loaderGroup;
    }

    /**
     * A cached, loaded loader taken over by a new host; it reports to the new listener from now on.
     */
    public AdLoader toEntity(Activity activity, AdWorkerParams params, IAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.adListener = listener;
        this.targetWorker = null;
        return this;
    }

    public void destroy() {
        // A second call returns here, because the flag is set before any cleanup.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // Runs before the fields are cleared, so a subclass can still reach activity and params in
        // onDestroy.
        onDestroy();
        if (nextLoader != null) {
            // Recurses down the chain, so destroying the head destroys every loader after it.
            nextLoader.destroy();
        }
        activity = null;
        params = null;
        adListener = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // ---- reports of the network's loader ----

    protected final void loadSucceed() {
        // Set before the main-thread post, so getSucceedLoader already sees this loader before the
        // result is handled.
        succeeded = true;
        // The loader is cached only when the host asked for caching and the source accepts this ad
        // type. After destroy, params is null, so caching is skipped. The pool stores this very
        // object.
        if (params != null && params.isUseCache() && source.canCache(config.getAdType())) {
            AdCachePool.getInstance().put(position, this);
        }
        MainThread.runOnUi(new Runnable() {
            @Override
            public void run() {
                // With a group, the group decides what the listener hears; without one, this
                // loader reports onAdLoaded itself.
                if (loaderGroup != null) {
                    loaderGroup.onLoaderResult(AdLoader.this, true, null);
                } else {
                    reportLoaded();
                }
            }
        });
    }

    protected final void loadFailed(final String message) {
        MainThread.runOnUi(new Runnable() {
            @Override
            public void run() {
                // In a chain A→B without a group, A failing starts B.load on the main thread. When
                // B then fails it has no next loader, so reportFailed sends B's message and A's
                // message is never reported.
                if (loaderGroup != null) {
                    loaderGroup.onLoaderResult(AdLoader.this, false, message);
                } else if (nextLoader != null) {
                    nextLoader.load();
                } else {
                    reportFailed(message);
                }
            }
        });
    }

    protected final void showed() {
        // The flag is set at once on the caller's thread, while the listener hears later on the
        // main thread.
        show = true;
        dispatch(new Consumer<IAdListener>() {
            @Override
            public void accept(IAdListener listener) {
                listener.onAdShowed();
            }
        });
    }

    protected final void showFailed() {
        dispatch(new Consumer<IAdListener>() {
            @Override
            public void accept(IAdListener listener) {
                listener.onAdShowFailed();
            }
        });
    }

    protected final void clicked() {
        dispatch(new Consumer<IAdListener>() {
            @Override
            public void accept(IAdListener listener) {
                listener.onAdClicked();
            }
        });
    }

    protected final void closed() {
        dispatch(new Consumer<IAdListener>() {
            @Override
            public void accept(IAdListener listener) {
                listener.onAdClosed();
            }
        });
    }

    protected final void videoSkipped() {
        dispatch(new Consumer<IAdListener>() {
            @Override
            public void accept(IAdListener listener) {
                listener.onSkippedVideo();
            }
        });
    }

    protected final void videoFinished() {
        dispatch(new Consumer<IAdListener>() {
            @Override
            public void accept(IAdListener listener) {
                listener.onVideoFinish();
            }
        });
    }

    /**
     * The reward is earned (onStimulateSuccess), then the reward flow ends (onRewardFinish).
     */
    protected final void rewarded() {
        dispatch(new Consumer<IAdListener>() {
            @Override
            public void accept(IAdListener listener) {
                listener.onStimulateSuccess();
                listener.onRewardFinish();
            }
        });
    }

    /**
     * Package-private: besides loadSucceed, only code in this package can call it.
     */
    void reportLoaded() {
        dispatch(new Consumer<IAdListener>() {
            @Override
            public void accept(IAdListener listener) {
                listener.onAdLoaded();
            }
        });
    }

    void reportFailed(final String message) {
        // With no config, the network id goes out as an empty string.
        String adId = config != null ? config.getAdId() : "";
        // Recorded as stage 1, loading, with this loader's source type and network id. The stats
        // event is sent even when dispatch later drops the listener call.
        StatsTracker.getInstance(SceneAdSdk.getApplication()).trackAdFailure(1, position, source.getSourceType(), adId, message);
        dispatch(new Consumer<IAdListener>() {
            @Override
            public void accept(IAdListener listener) {
                listener.onAdFailed(message);
            }
        });
    }

    /**
     * Runs the event at once when called on the main thread, and otherwise posts it there.
     */
    private void dispatch(final Consumer<IAdListener> event) {
        MainThread.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Listener and worker are read when the event runs, not when it was raised, so an
                // event raised before destroy is dropped if destroy has run by then. The local
                // copy keeps the null check and the call on the same listener.
                IAdListener listener = adListener;
                if (listener != null && (targetWorker == null || !targetWorker.isDestroyed())) {
                    event.accept(listener);
                }
            }
        });
    }
}
