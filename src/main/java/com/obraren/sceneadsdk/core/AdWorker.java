/*
 * Runs one ad request for a single placement id. load() first tries a cached loader from the cache
 * pool that has not been shown. Otherwise it requests the placement's config, and the config
 * callback builds a chain of loaders and starts them through a loader group. The worker keeps the
 * head loader, which later serves show(), getSucceedLoader() and the native data. Results go to
 * the caller through the IAdListener, which is also handed to each loader. destroy() sets a flag
 * that load(), show() and both config callbacks check, so a destroyed worker never resumes the
 * flow.
 */
package com.obraren.sceneadsdk.core;

import android.app.Activity;
import android.content.Context;

import com.net.core.AdCachePool;
import com.net.core.PositionConfigController;
import com.net.core.StatsTracker;
import com.net.core.MainThread;
import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.ad.listener.PositionConfigListener;
import com.obraren.sceneadsdk.ad.loader.AdLoader;
import com.obraren.sceneadsdk.ad.loader.AdLoaderFactory;
import com.obraren.sceneadsdk.ad.loader.AdLoaderGroup;
import com.obraren.sceneadsdk.ad.source.AdSource;
import com.obraren.sceneadsdk.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdWorker {

    /**
     * 广告log的TAG
     */
    public static final String TAG = "xmscenesdk";

    private String sceneAdId;

    private IAdListener adListener;

    private AdWorkerParams params;

    private AdLoader currentLoader;

    private AdLoaderGroup loaderGroup;

    private Context context;

    private Activity activity;

    /**
     * Set at the start of each load(). buildLoaders() subtracts it from the current time to get
     * the config request cost, which it gives to the first loader.
     */
    private long loadStartTime;

    /**
     * Set at construction, then reset when a usable config arrives and loading begins. It is
     * exposed through getCreateTime().
     */
    private long createTime;

    /**
     * Atomic, so the flag set by destroy() is visible to config callbacks whatever thread they run
     * on. Nothing ever clears it.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean();

    /**
     * Receives the placement config requested in load(). A config with at least one usable entry
     * builds the loaders and starts them. An empty config, or one whose platforms yield no loader,
     * reports onAdFailed on the UI thread instead.
     */
    private PositionConfigListener configListener = new PositionConfigListener() {
        @Override
        public void onConfigLoaded(final PositionConfigBean configBean) {
            // 刷新广告时可能已经被destroy()，该轮广告已销毁，无需再次走广告流程
            if (isDestroyed()) {
                return;
            }
            LogUtils.logd(TAG, sceneAdId + "广告配置请求成功");
            // 表示没有获得广告配置，直接上报广告失败
            if (configBean == null || configBean.getAdConfig() == null
                    || configBean.getAdConfig().isEmpty()) {
                LogUtils.loge(TAG, sceneAdId + "广告配置下发数据为空");
                MainThread.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdFailed("广告配置下发数据为空");
                        }
                    }
                });
                return;
            }

            if (configBean.getAdConfig() != null) {
                LogUtils.logd(TAG, sceneAdId + "广告配置数组:" + configBean.getAdConfig().toString());
            }

            buildLoaders(configBean.getAdConfig(), configBean.getConcurrentNumber());

            // buildLoaders() assigns currentLoader only when at least one entry survives
            // filtering. Every entry is filtered out when, for example, all platforms are
            // unregistered, or caching is on and none of their sources can cache.
            if (currentLoader == null) {
                LogUtils.loge(TAG, sceneAdId + "广告配置解析获取loader为空");
                MainThread.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdFailed(sceneAdId + "广告配置解析获取loader为空");
                        }
                    }
                });
                StatsTracker.getInstance(context).trackAdFailure(2, sceneAdId, "", "", "广告配置解析获取loader为空");
                return;
            }

            // 正式开始请求数据
            createTime = System.currentTimeMillis();
            // The group holds every built loader together with the configured concurrency. The
            // single-loader path runs only if the factory returned no group.
            if (loaderGroup != null) {
                LogUtils.logd(TAG, "开始第一个广告组加载 sceneAdId:" + sceneAdId);
                loaderGroup.load();
            } else {
                currentLoader.load();
            }
        }

        @Override
        public void onConfigFailed(final String message) {
            // 刷新广告时可能已经被destroy()，该轮广告已销毁，无需再次走广告流程
            if (isDestroyed()) {
                return;
            }
            // The failure is logged and tracked, then reported to the listener on the UI thread.
            LogUtils.loge(null, sceneAdId + message);
            StatsTracker.getInstance(context).trackAdFailure(3, sceneAdId, "", "", message);
            MainThread.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdFailed(message);
                    }
                }
            });
        }
    };

    public AdWorker(Activity activity, String sceneAdId) {
        this(activity, sceneAdId, null, null);
    }

    /**
     * @param sceneAdId 广告代码位
     * @param params    广告相关参数
     */
    public AdWorker(Activity activity, String sceneAdId, AdWorkerParams params) {
        this(activity, sceneAdId, params, null);
    }

    /**
     * The application context outlives the activity and serves the config and stats calls. The
     * activity is kept for creating loaders until destroy() drops it.
     */
    public AdWorker(Activity activity, String sceneAdId, AdWorkerParams params, IAdListener adListener) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.sceneAdId = sceneAdId;
        this.params = params;
        this.adListener = adListener;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * The worker's own callbacks read this field when they fire. Loaders receive the listener when
     * they are created, so loaders already built keep the old one.
     */
    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 解析配置，并按顺序排好AdLoader列表
     *
     * @param adConfig 广告配置对象
     */
    private void buildLoaders(ArrayList<PositionConfigBean.PositionConfigItem> adConfig, int concurrentNumber) {
        if (adConfig == null) {
            return;
        }

        List<AdSource> adSources = new ArrayList<>();
        List<PositionConfigBean.PositionConfigItem> filterConfigs = new ArrayList<>();

        boolean useCache = isUseCache();

        for (int i = 0; i < adConfig.size(); i++) {
            PositionConfigBean.PositionConfigItem item = adConfig.get(i);
            AdSource adSource = SourceManager.getInstance().getAdSource(item.getAdPlatform());
            if (adSource == null) {
                LogUtils.loge(null, "getAdSource return null : " + item.getAdPlatform());
                // A platform with no registered source is skipped; later config entries are still used.
                continue;
            }
            // 如果使用缓存，则只存在支持缓存的广告源
            if (useCache && (!adSource.canCache(item.getAdType())) && (!isForceCache())) {
                continue;
            }
            adSources.add(adSource);
            filterConfigs.add(item);
        }

        // Time since load() began, which includes the config request itself.
        long requestConfigTimeCost = System.currentTimeMillis() - loadStartTime;

        int count = adSources.size();
        if (count > 0) {
            List<AdLoader> loaders = new ArrayList<>();
            currentLoader = AdLoaderFactory.createLoader(activity, adSources.get(0), filterConfigs.get(0), adListener, params, sceneAdId);
            currentLoader.setCurrentIndex(0);
            currentLoader.setRequestConfigTimeCost(requestConfigTimeCost);
            currentLoader.setTargetWorker(this);

            loaders.add(currentLoader);

            AdLoader parentLoader = currentLoader;
            for (int i = 1; i < count; i++) {
                AdLoader loader = AdLoaderFactory.createLoader(activity, adSources.get(i), filterConfigs.get(i), adListener, params, sceneAdId);
                loader.setCurrentIndex(i);
                loader.setTargetWorker(this);
                parentLoader.setNextLoader(loader);
                loaders.add(loader);
                parentLoader = loader;
            }
            loaderGroup = AdLoaderFactory.createLoaderGroup(loaders, concurrentNumber, sceneAdId);
        }
    }

    public AdLoader getCurrentLoader() {
        return currentLoader;
    }

    public void load() {
        // Recorded before the destroyed check, so it is updated even on calls that then return
        // early.
        loadStartTime = System.currentTimeMillis();

        // 刷新广告时可能已经被destroy()，需拦截该操作
        if (isDestroyed()) {
            LogUtils.loge(TAG, "AdWorker 已经执行destroy() 了");
            return;
        }

        // Fails at once on the calling thread, before any cache lookup or network request.
        if (!SceneAdSdk.hasSdkInit()) {
            if (adListener != null) {
                adListener.onAdFailed("pleases init sdk first");
            }
            return;
        }

        // A cached loader that has not been shown is reused, so no config is fetched. A loader
        // that was shown, or no cached loader at all, leads to a fresh config request.
        final AdLoader adLoader = AdCachePool.getInstance().getCachedLoader(sceneAdId);
        if (adLoader != null && !adLoader.isShow()) {
            LogUtils.logv(TAG, "缓存没有过期， position: " + sceneAdId);
            // toEntity binds the cached loader to this activity, params and listener. The success
            // callback is posted to the UI thread, not fired inside load().
            currentLoader = adLoader.toEntity(activity, params, adListener);
            MainThread.runOnUi(new Runnable() {
                @Override
                public void run() {
                    notifyAdLoaded();
                }
            });
        } else {
            LogUtils.logv(TAG, sceneAdId + "广告配置开始请求数据");
            PositionConfigController.getInstance(context).requestConfig(sceneAdId, configListener);
        }
    }

    private void notifyAdLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private boolean isUseCache() {
        return params != null && params.isUseCache();
    }

    private boolean isForceCache() {
        return params != null && params.isForceCache();
    }

    public AdSource getSucceedSource() {
        if (currentLoader != null && currentLoader.getSucceedLoader() != null) {
            return currentLoader.getSucceedLoader().getSource();
        }

        return null;
    }

    /**
     * The head loader reports which loader in its chain succeeded. This returns null before any
     * load and after destroy().
     */
    public AdLoader getSucceedLoader() {
        if (currentLoader != null) {
            return currentLoader.getSucceedLoader();
        }
        return null;
    }

    public String getSceneAdId() {
        return sceneAdId;
    }

    public void show() {
        show(-1);
    }

    /**
     * Does nothing after destroy() or before any loader exists. The -1 passed by show() reaches
     * the loader unchanged.
     */
    public void show(final int rewardScene) {
        if (isDestroyed()) {
            return;
        }

        if (currentLoader != null) {

            currentLoader.show(rewardScene);

        }
    }

    /**
     * Null when no load has run, the worker was destroyed, or no loader has succeeded yet.
     */
    public NativeAd<?> getNativeAdData() {
        AdLoader successLoader = null;
        if (currentLoader != null) {
            successLoader = currentLoader.getSucceedLoader();
        }

        if (successLoader != null) {
            return successLoader.getNativeADData();
        }

        return null;
    }

    public AdWorkerParams getAdWorkerParams() {
        return params;
    }

    /**
     * Sets the flag first, so a config callback still in flight returns early. It then destroys
     * and drops the head loader and the group, and releases the activity and params. The getters
     * then return null.
     */
    public void destroy() {
        destroyed.set(true);
        if (currentLoader != null) {
            currentLoader.destroy();
            currentLoader = null;
        }
        if (loaderGroup != null) {
            loaderGroup.destroy();
            loaderGroup = null;
        }
        activity = null;
        this.params = null;
    }

    public boolean isDestroyed() {
        return destroyed.get();
    }

    public long getCreateTime() {
        return createTime;
    }

}
