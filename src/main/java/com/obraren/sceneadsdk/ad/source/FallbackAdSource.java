/*
 * Adds nothing to AdSource; the subtype alone tells a reduced source apart from a full one.
 */
package com.obraren.sceneadsdk.ad.source;

/**
 * A network present only in a reduced form; a plugin source of the same type replaces it
 * (SourceManager.setPluginSources).
 */
public abstract class FallbackAdSource extends AdSource {

    protected FallbackAdSource(String sourceType) {
        super(sourceType);
    }
}
