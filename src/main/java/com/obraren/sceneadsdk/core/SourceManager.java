/*
 * Keeps the process-wide list of ad sources, built from the keys in SceneAdParams. Each known
 * platform type whose keys are all non-empty gets a source instance, or a placeholder when no
 * component can be created for it. init() must run before getInstance(). Later, setPluginSources()
 * rebuilds the list with plugin types, and initDynamicSources() adds types from the dynamic
 * config. After each rebuild the list of loaded types is sent to stats, and the pre-init sources
 * that are not ready are initialized.
 */
package com.obraren.sceneadsdk.core;

import android.text.TextUtils;

import com.net.core.DynamicSourceConfig;
import com.net.core.StatsTracker;
import com.obraren.sceneadsdk.ad.loader.AdComponentLoaderFactory;
import com.obraren.sceneadsdk.ad.source.AdSource;
import com.obraren.sceneadsdk.ad.source.FallbackAdSource;
import com.obraren.sceneadsdk.ad.source.PlaceholderAdSource;
import com.obraren.sceneadsdk.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告源统一管理
 *
 */
public class SourceManager {
    /**
     * Volatile, so the double-checked locking in init() publishes a fully built instance.
     */
    private static volatile SourceManager instance;

    private List<String> pluginSourceKeys;

    /**
     * 需要预初始化的广告源,默认CSJ
     */
    private String[] preInitSources = {"CSJ"};

    /**
     * 已知的所有广告源
     */
    private List<AdSource> adSources;

    private SceneAdParams params;

    /**
     * Holds the types that produced a real source. It is never cleared, so entries survive
     * reloadSources() and stop initDynamicSources() from adding those types again.
     */
    private Set<String> loadedSourceTypes;

    private SourceManager(SceneAdParams params) {
        this.params = params;
        // 加载已知广告源
        loadedSourceTypes = new HashSet<>();
        reloadSources(false);
    }

    /**
     * Only the first call's params are used. Later calls return the existing instance unchanged.
     */
    public static SourceManager init(SceneAdParams params) {
        if (instance == null) {
            synchronized (SourceManager.class) {
                if (instance == null) {
                    instance = new SourceManager(params);
                }
            }
        }
        return instance;
    }

    /**
     * Throws a RuntimeException if init() has not run.
     */
    public static SourceManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("SourceManager is not initialized!");
        }
        return instance;
    }

    /**
     * Returns a copy, so callers cannot change the managed list.
     */
    public List<AdSource> getAdSources() {
        return new ArrayList<>(adSources);
    }

    /**
     * Scans a copy of the list and returns the first source of that type, which may be a
     * placeholder. Returns null for a null type or when nothing matches.
     */
    public AdSource getAdSource(String sourceType) {
        if (adSources == null || sourceType == null) {
            return null;
        }
        List<AdSource> snapshot = new ArrayList<>(adSources);
        for (int i = 0; i < snapshot.size(); i++) {
            AdSource adSource = snapshot.get(i);
            if (sourceType.equals(adSource.getSourceType())) {
                return adSource;
            }
        }
        return null;
    }

    /**
     * Clears and rebuilds the list in a fixed order. The local list sent to stats names only the
     * types that got a real source.
     */
    private void reloadSources(boolean needInitPlugins) {
        if (adSources == null) {
            adSources = new ArrayList<>();
        } else {
            adSources.clear();
        }
        ArrayList<String> list = new ArrayList<>();

        addSourceIfAvailable(list, "GDT", params.getGdtAppId());
        addSourceIfAvailable(list, "CSJ", params.getCsjAppId());
        addSourceIfAvailable(list, "CSJMediation", params.getCsjMediationAppId());
        addSourceIfAvailable(list, "mobvista", params.getMobvistaAppId(), params.getMobvistaAppKey());
        addSourceIfAvailable(list, "TongWan", params.getTongWanAppKey());
        addSourceIfAvailable(list, "AdTalk", params.getAdTalkAppKey());
        addSourceIfAvailable(list, "KuaiShou", params.getKuaiShouAppId());
        addSourceIfAvailable(list, "Sigmob", params.getSigmobAppId(), params.getSigmobAppKey());
        addSourceIfAvailable(list, "Plb", params.getPlbAppKey());
        addSourceIfAvailable(list, "Vloveplay", params.getVloveplayerAppId(), params.getVloveplayerApiKey());
        addSourceIfAvailable(list, "YiXuan", params.getMercuryMediaId(), params.getMercuryMediaKey());
        // These two types share one key, so both are tried when it is set.
        addSourceIfAvailable(list, "tuia2", params.getTuiaAppKey());
        addSourceIfAvailable(list, "TuiaFox", params.getTuiaAppKey());
        addSourceIfAvailable(list, "OneWay", params.getOneWayAppId());
        addSourceIfAvailable(list, "HongYi", params.getHongYiAppId());
        // A constant key means these two types depend only on whether their component can be
        // created.
        addSourceIfAvailable(list, "HuDong", "1");
        addSourceIfAvailable(list, "commonad", "1");
        addSourceIfAvailable(list, "TopOn", params.getTopOnAppId(), params.getTopOnAppKey());
        addSourceIfAvailable(list, "baidu", params.getBaiduAppId());
        addSourceIfAvailable(list, "WangMai", params.getWangMaiAppKey(), params.getWangMaiApptoken());

        // 加载插件广告源
        if (needInitPlugins) {
            loadPluginSources(list);
        }

        StatsTracker.getInstance(SceneAdSdk.getApplication()).trackSources(list);

        // 预初始化广告源
        initReadySources();
    }

    /**
     * A plugin key is skipped when a real source of that type already exists. An existing
     * placeholder or fallback does not block it, and a real new source takes its place.
     */
    private void loadPluginSources(List<String> list) {
        if (pluginSourceKeys != null && pluginSourceKeys.size() > 0) {
            for (String sourceKey : pluginSourceKeys) {
                LogUtils.logi(null, "start load source " + sourceKey);
                AdSource adSource = getAdSource(sourceKey);
                if (adSource != null && !(adSource instanceof PlaceholderAdSource) && !(adSource instanceof FallbackAdSource)) {
                    if (TextUtils.isEmpty(sourceKey)) {
                        LogUtils.loge(null, "load source error : source is empty");
                    } else {
                        LogUtils.loge(null, "load source error : source : " + sourceKey + " 已存在");
                    }
                } else {
                    // A plugin type also needs keys from the params. On success, the placeholder
                    // or fallback found earlier is removed; when none existed, remove(null)
                    // changes nothing. Plugin types are not recorded in loadedSourceTypes.
                    List<String> keys = params.getKeysByAdSource(sourceKey);
                    if (keys == null || keys.size() <= 0) {
                        LogUtils.loge(null, "load source error : key is null");
                    } else {
                        if (addAdSource(sourceKey)) {
                            adSources.remove(adSource);
                            list.add(sourceKey);
                        }
                    }
                }
            }
        }
    }

    private void addSourceIfAvailable(List<String> list, String sourceType, String... keys) {
        if (tryAddSource(sourceType, keys)) {
            list.add(sourceType);
        }
    }

    /**
     * A placeholder is still appended by addAdSource, but the result is false, so it is neither
     * recorded in loadedSourceTypes nor reported to stats.
     */
    private boolean tryAddSource(String sourceType, String... keys) {
        if (!hasEmptyKey(keys)) {
            boolean isNormal = addAdSource(sourceType);
            if (isNormal) {
                loadedSourceTypes.add(sourceType);
            }
            return isNormal;
        }
        return false;
    }

    /**
     * No keys at all counts as not empty, so a type passed without keys is always tried. For
     * example, keys ("id", "") return true and the type is skipped.
     */
    private boolean hasEmptyKey(String... keys) {
        if (keys == null || keys.length == 0) {
            return false;
        }
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                return true;
            }
        }
        return false;
    }

    private void addSource(String source, Class<? extends AdSource> cls) {
        AdSource adSource = null;
        try {
            adSource = cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adSource != null) {
            adSources.add(adSource);
            loadedSourceTypes.add(source);
        }
    }

    /**
     * Tries each dynamic type that has keys and is not yet loaded. A type whose earlier attempt
     * gave only a placeholder is absent from loadedSourceTypes, so it is tried again and another
     * entry is appended.
     */
    public void initDynamicSources() {
        Map<String, List<String>> keysBySource = DynamicSourceConfig.getInstance().getSourceKeys();
        for(String sourceType: keysBySource.keySet()) {
            List<String> keys = keysBySource.get(sourceType);
            if (!loadedSourceTypes.contains(sourceType) && keys != null && keys.size() > 0) {
                String[] keyArray = keys.toArray(new String[]{});
                LogUtils.logi(null, "开始动态初始化 adSource : " + sourceType + " " + Arrays.toString(keyArray));
                tryAddSource(sourceType, keyArray);
            } else {
                LogUtils.logw(null, "adSource : " + sourceType + ", 已初始化过，不覆盖 ");
            }
        }
    }

    /**
     * value must be non-null, since it is logged before the reload. The reload rebuilds every
     * source, not only the plugins.
     */
    public void setPluginSources(List<String> value) {
        this.pluginSourceKeys = value;
        LogUtils.logw(null, "found plugin ad source : " + Arrays.toString(pluginSourceKeys.toArray()));
        // 重新加载广告源
        reloadSources(true);
    }

    /**
     * 添加广告源
     *
     * @param name 广告源标识
     */
    private boolean addAdSource(String name) {
        // Always appends the created instance, placeholders included. The result only tells
        // whether that instance is real.
        AdSource adSource = createAdSource(name);
        adSources.add(adSource);
        return !(adSource instanceof PlaceholderAdSource);
    }

    /**
     * 根据 name 创建 {@link AdSource} 实例
     * 如果找到了对应的广告源，则返回对应实例
     * 如果没找到对应的广告源，则返回 {@link PlaceholderAdSource} 实例
     */
    private AdSource createAdSource(String adSourceType) {
        // Never returns null: a type with no creatable component gets a placeholder carrying its
        // type name.
        AdSource source =  AdComponentLoaderFactory.tryCreateAdSource(adSourceType);
        if (source != null) {
            LogUtils.logi(null, "add source: " + adSourceType);
        }else {
            LogUtils.loge(null, "配置了" + adSourceType + "广告ID,但" + adSourceType + "广告相关SDK依赖 不存在" +
                    "====" + adSourceType + "广告初始化失败");
            source = new PlaceholderAdSource(adSourceType);
        }

        return source;
    }

    /**
     * isReady is checked again inside the lock, so that when two threads pass the first check only
     * one of them calls init.
     */
    private void initReadySources() {
        for (String preInitSource : preInitSources) {
            AdSource adSource = getAdSource(preInitSource);
            if (adSource != null && !adSource.isReady()) {
                synchronized (preInitSource) {
                    if (!adSource.isReady()) {
                        adSource.init(SceneAdSdk.getApplication(), SceneAdSdk.getParams());
                    }
                }
            }
        }
    }

}
