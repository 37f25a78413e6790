/*
 * Lazily creates a single IThirdPartyStatistics shared by all callers, using double-checked
 * locking on a volatile field.
 */
package com.obraren.sceneadsdk.statistics.third_party;

import com.obraren.sceneadsdk.core.SceneAdSdk;

public class ThirdPartyStatisticsProvider {
    private static volatile IThirdPartyStatistics instance;

    public static IThirdPartyStatistics getInstance() {
        if (instance == null) {
            synchronized (IThirdPartyStatistics.class) {
                if (instance == null) {
                    createInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Instantiates the class configured in SceneAdSdk params through its no-arg constructor. If
     * none is set or instantiation throws, it falls back to DefaultStatistics, so getInstance
     * never returns null. Config changes made after the first call are not picked up.
     */
    private static void createInstance() {
        if (SceneAdSdk.getParams() != null
                && SceneAdSdk.getParams().getThirdPartyStatisticsClass() != null) {
            Class<? extends IThirdPartyStatistics> clazz = SceneAdSdk.getParams().getThirdPartyStatisticsClass();
            try {
                instance = clazz.newInstance();
                return;
            } catch (Exception e) {
            }
        }
        instance = new DefaultStatistics();
    }

}
