package com.obraren.sceneadsdk.offerwallAd.provider.self;

import android.content.Context;

import com.obraren.sceneadsdk.core.SceneAdSdk;

import java.util.HashSet;

/**
 * The offer wall's configuration: the packages of its install offers, kept in the SDK's
 * preferences.
 */
public final class OfferwallConfig {

    public static final String KEY_PACKAGES = "offerwall_packages";

    private static final OfferwallConfig INSTANCE = new OfferwallConfig();

    private OfferwallConfig() {
    }

    public static OfferwallConfig getInstance() {
        return INSTANCE;
    }

    public boolean containsPackage(String packageName) {
        return SceneAdSdk.getApplication().getSharedPreferences("scenesdkother", Context.MODE_PRIVATE)
                .getStringSet(KEY_PACKAGES, new HashSet<>()).contains(packageName);
    }
}
