/*
 * Builds a class name from the source type and loads it by reflection, so a network is present
 * exactly when its component class is on the class path. A missing class gives null quietly. Any
 * other failure, such as no public no-argument constructor or a class that is not an AdSource,
 * prints its stack trace and also gives null.
 */
package com.obraren.sceneadsdk.ad.loader;

import com.obraren.sceneadsdk.ad.source.AdSource;

import java.util.Locale;

/**
 * Finds the ad networks built into the app. Each network comes as a component whose source class is
 * com.obraren.sceneadsdk.ad.component.&lt;source type in lower case&gt;.ComponentSource with a
 * public no-argument constructor.
 */
public class AdComponentLoaderFactory {

    private static final String COMPONENT_PACKAGE = "com.obraren.sceneadsdk.ad.component.";

    /**
     * The network's source, or null when its component is not in the app.
     */
    public static AdSource tryCreateAdSource(String sourceType) {
        if (sourceType == null || sourceType.isEmpty()) {
            return null;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language; for example,
        // "Foo" becomes "…component.foo.ComponentSource".
        String className = COMPONENT_PACKAGE + sourceType.toLowerCase(Locale.ROOT) + ".ComponentSource";
        try {
            Class<?> cls = Class.forName(className);
            return (AdSource) cls.newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
