/*
 * Holds the host app's configuration, built through the nested Builder, which writes into a single
 * instance and returns that same object from build. The SDK reads it through SceneAdSdk.getParams,
 * and only netMode can change after build. Key lists for plugin sources are stored by source type,
 * while the fixed network getters below always return null.
 */
package com.obraren.sceneadsdk.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host app's settings for the SDK: product id, channel, server mode, debug flag and the keys
 * of the ad networks it uses. Built once with {@link #builder()}.
 */
public class SceneAdParams {

    /**
     * All fields start unset (null, 0, false) until the builder sets them; an unset netMode is 0,
     * which selects the test server.
     */
    private String prdid;
    private String channel;
    private String startFrom;
    private int netMode;
    private boolean debug;
    private String gdtAppId;
    private String csjAppId;
    /**
     * Maps a source type to its keys; giving the same type to the builder twice replaces the
     * earlier list.
     */
    private final Map<String, List<String>> keysByAdSource = new HashMap<>();

    /**
     * Private, so instances come only from builder().
     */
    private SceneAdParams() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getPrdid() {
        return prdid;
    }

    public String getChannel() {
        return channel;
    }

    public String getStartFrom() {
        return startFrom;
    }

    /**
     * 0 the test server, 2 the pre-release server, anything else production.
     */
    public int getNetMode() {
        return netMode;
    }

    /**
     * The host's environment switch changes the server while the app runs.
     */
    public void setNetMode(int netMode) {
        this.netMode = netMode;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getCsjAppId() {
        return csjAppId;
    }

    /**
     * Keys of a plugin ad source; null when none were given.
     */
    public List<String> getKeysByAdSource(String sourceType) {
        // Example: after keysByAdSource("x", "a", "b"), getKeysByAdSource("x") gives [a, b] and
        // any other type gives null.
        return keysByAdSource.get(sourceType);
    }

    // The app gives no keys for the networks below, so SourceManager does not attempt them.

    public String getCsjMediationAppId() {
        return null;
    }

    public String getMobvistaAppId() {
        return null;
    }

    public String getMobvistaAppKey() {
        return null;
    }

    public String getTongWanAppKey() {
        return null;
    }

    public String getAdTalkAppKey() {
        return null;
    }

    public String getKuaiShouAppId() {
        return null;
    }

    public String getSigmobAppId() {
        return null;
    }

    public String getSigmobAppKey() {
        return null;
    }

    public String getPlbAppKey() {
        return null;
    }

    public String getVloveplayerAppId() {
        return null;
    }

    public String getVloveplayerApiKey() {
        return null;
    }

    public String getMercuryMediaId() {
        return null;
    }

    public String getMercuryMediaKey() {
        return null;
    }

    public String getTuiaAppKey() {
        return null;
    }

    public String getOneWayAppId() {
        return null;
    }

    public String getHongYiAppId() {
        return null;
    }

    public String getTopOnAppId() {
        return null;
    }

    public String getTopOnAppKey() {
        return null;
    }

    public String getBaiduAppId() {
        return null;
    }

    public String getWangMaiAppKey() {
        return null;
    }

    public String getWangMaiApptoken() {
        return null;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, so calling build twice returns the same
         * object, and setter calls made after build still change it.
         */
        private final SceneAdParams params = new SceneAdParams();

        public Builder prdid(String prdid) {
            params.prdid = prdid;
            return this;
        }

        public Builder channel(String channel) {
            params.channel = channel;
            return this;
        }

        public Builder startFrom(String startFrom) {
            params.startFrom = startFrom;
            return this;
        }

        /**
         * Example: netMode(2) selects the pre-release server, and any other value but 0, such as
         * 1, selects production.
         */
        public Builder netMode(int netMode) {
            params.netMode = netMode;
            return this;
        }

        public Builder isDebug(boolean debug) {
            params.debug = debug;
            return this;
        }

        public Builder gdtAppId(String gdtAppId) {
            params.gdtAppId = gdtAppId;
            return this;
        }

        public Builder csjAppId(String csjAppId) {
            params.csjAppId = csjAppId;
            return this;
        }

        /**
         * Keys of an ad source that comes as a plugin (see SourceManager.setPluginSources).
         */
        public Builder keysByAdSource(String sourceType, String... keys) {
            // Copies the varargs into a new list, so later changes to the caller's array do not
            // reach the stored keys; calling with no keys stores an empty list, not null.
            params.keysByAdSource.put(sourceType, new ArrayList<>(Arrays.asList(keys)));
            return this;
        }

        public SceneAdParams build() {
            return params;
        }
    }
}
