/*
 * Uploads one analytics event per execUpload call as a JSON POST on the default Volley queue, to a
 * test or production URL chosen by SceneAdSdk.isTest(). Inside "data" go the SDK request header, a
 * distinct id of the product id and Android ID joined by "-", the caller's properties and the
 * event name. shandle and handle are both 0. Exceptions during building or queueing are silently
 * swallowed.
 */
package com.obraren.sceneadsdk.statistics.third_party;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.net.RequestQueueProvider;
import com.obraren.sceneadsdk.util.device.Machine;

import org.json.JSONObject;

public class WyddzStatistics extends BaseThirdPartyStatistics{

    private static final String TEST_URL = "http://test.stats.example/utils_service/common?funid=15";
    private static final String OFFICIAL_URL = "http://stats.example/utils_service/common?funid=15";

    public String getUrl() {
        return SceneAdSdk.isTest() ? TEST_URL : OFFICIAL_URL;
    }

    @Override
    public void execUpload(Context context, String name, JSONObject properties) {
        try {
            JSONObject postJsonObject = new JSONObject();
            JSONObject dataJsonObject = new JSONObject();
            //phead
            JSONObject headJsonObject = SceneAdSdk.getRequestHeader();
            dataJsonObject.put("phead", headJsonObject);

            //distinct_id
            String distinctId = SceneAdSdk.getPrdid() + "-" +  Machine.getAndroidId(context);
            dataJsonObject.put("distinct_id", distinctId);
            // Alters the caller's properties: $is_first_day is always true, and app_pversion comes
            // from the header's pversion, or "" if absent.
            properties.put("$is_first_day", true);
            if (null != headJsonObject) {
                properties.put("app_pversion", headJsonObject.optString("pversion"));
            }
            dataJsonObject.put("properties", properties);

            //event
            dataJsonObject.put("event", name);
            //data
            postJsonObject.put("data", dataJsonObject);
            //shandle
            postJsonObject.put("shandle", 0);
            //handle
            postJsonObject.put("handle", 0);

            // Null listeners mean neither the reply nor a failure is handled.
            RequestQueueProvider.getDefaultQueue(context).add(new JsonObjectRequest(JsonObjectRequest.Method.POST,
                    getUrl(), postJsonObject, null, null));
        } catch (Exception e) {

        }
    }

}
