/*
 * Builds a JSON body holding the event name and its properties and posts it to the stats service's
 * track path through BaseService.postRequest. The reply consumer is empty, so the answer is
 * dropped. trackSources and trackAdFailure are fixed event shapes built on track. Null arguments
 * become empty strings, an empty array or an empty object, never JSON null. One instance serves
 * the process and is built on first use.
 */
package com.net.core

import android.content.Context
import com.obraren.sceneadsdk.base.BaseModel
import com.obraren.sceneadsdk.net.BaseService
import com.obraren.sceneadsdk.net.ServiceNames
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the SDK's statistics events to the SDK server's stats service, fire and forget: an event
 * name and its properties, with the phead the HTTP layer adds.
 */
class StatsTracker private constructor(context: Context) : BaseService(context) {

    override fun getServiceHost(): String = ServiceNames.SHENCE_SERVICE

    fun track(event: String?, properties: JSONObject?) {
        postRequest(null, TRACK_PATH, BaseModel::class.java, Consumer { body ->
            body.put("event", event ?: "")
            body.put("properties", properties ?: JSONObject())
        }, Consumer { })
    }

    /** The ad source types that got a real source at start-up. */
    fun trackSources(sourceTypes: List<String>?) {
        // The list is wrapped in a JSONArray under "sources"; a null list gives [].
        track("ad_sources", JSONObject().put("sources", JSONArray(sourceTypes ?: emptyList<String>())))
    }

    /**
     * @param stage where the ad failed: 1 loading, 2 no loader for the config, 3 config request
     */
    fun trackAdFailure(stage: Int, position: String?, sourceType: String?, codeId: String?, message: String?) {
        // Each put returns the same JSONObject, so the calls chain. stage goes out as a number,
        // and the other fields go out as strings.
        track("ad_failure", JSONObject()
            .put("stage", stage)
            .put("position", position ?: "")
            .put("sourceType", sourceType ?: "")
            .put("codeId", codeId ?: "")
            .put("message", message ?: ""))
    }

    companion object {
        private const val TRACK_PATH = "/api/stats/track"

        @Volatile
        private var instance: StatsTracker? = null

        @JvmStatic
        fun getInstance(context: Context): StatsTracker {
            return instance ?: synchronized(this) {
                instance ?: StatsTracker(context).also { instance = it }
            }
        }
    }
}
