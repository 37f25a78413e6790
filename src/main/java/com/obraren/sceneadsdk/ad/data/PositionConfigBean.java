/*
 * A data holder with getters only, so its fields hold whatever the parser set. An absent
 * concurrentNumber reads 0 and an absent adConfig reads null, so check the list before iterating
 * it.
 */
package com.obraren.sceneadsdk.ad.data;

import com.obraren.sceneadsdk.base.BaseModel;

import java.util.ArrayList;

/**
 * The SDK server's config of one ad position: the networks to try, in order, and how many of them
 * load at the same time.
 */
public class PositionConfigBean extends BaseModel {

    private int concurrentNumber;

    private ArrayList<PositionConfigItem> adConfig;

    public int getConcurrentNumber() {
        return concurrentNumber;
    }

    public ArrayList<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    /**
     * One network entry: the source type (as SourceManager names it), the ad type and the
     * network's own id of the placement.
     */
    public static class PositionConfigItem {

        private String adPlatform;

        private int adType;

        private String adId;

        public String getAdPlatform() {
            return adPlatform;
        }

        public int getAdType() {
            return adType;
        }

        public String getAdId() {
            return adId;
        }

        @Override
        public String toString() {
            // Prints all three fields, and a null field prints as "null".
            return "{adPlatform=" + adPlatform + ", adType=" + adType + ", adId=" + adId + "}";
        }
    }
}
