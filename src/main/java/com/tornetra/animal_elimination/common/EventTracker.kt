/*
 * Reports ad events to the analytics SDK through companion functions. trackAdResult records
 * whether an ad position could be served, while trackAdShow and trackAdClick share the property
 * set built by adProperties, so both events carry the same five fields. Each call builds a fresh
 * JSONObject and tracks it on the shared SensorsDataAPI instance, which AppContext starts in
 * onCreate.
 */
package com.tornetra.animal_elimination.common

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Ad events, sent through the analytics SDK (Sensors Analytics).
 */
class EventTracker {

    companion object {

        /**
         * Whether an ad of a position could be shown: success 1, failure 0.
         */
        fun trackAdResult(adType: Int, page: String, adPosition: String, success: Int) {
            SensorsDataAPI.sharedInstance().track("AdResult", JSONObject()
                    .put("ad_type", adType)
                    .put("page_name", page)
                    .put("ad_position", adPosition)
                    .put("is_success", success))
        }

        fun trackAdClick(adName: String, adFrom: String, adStyle: Int, adPosition: String, adIndex: Int) {
            SensorsDataAPI.sharedInstance().track("AdClick", adProperties(adName, adFrom, adStyle, adPosition, adIndex))
        }

        fun trackAdShow(adName: String, adFrom: String, adStyle: Int, adPosition: String, adIndex: Int) {
            SensorsDataAPI.sharedInstance().track("AdShow", adProperties(adName, adFrom, adStyle, adPosition, adIndex))
        }

        /**
         * Used for both shows and clicks; ad_position is the same key that trackAdResult uses, so
         * all three events carry the position under one name.
         */
        private fun adProperties(adName: String, adFrom: String, adStyle: Int, adPosition: String, adIndex: Int): JSONObject {
            return JSONObject()
                    .put("ad_name", adName)
                    .put("ad_from", adFrom)
                    .put("ad_style", adStyle)
                    .put("ad_position", adPosition)
                    .put("ad_index", adIndex)
        }
    }
}
