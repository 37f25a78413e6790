/*
 * A singleton that reports page views and dialog shows and clicks to the shared SensorsDataAPI
 * instance. Every event carries page_name, and the dialog events add dialog_type, so a click can
 * be matched to the dialog show it belongs to.
 */
package com.tornetra.animal_elimination.common

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Page and dialog events, sent through the analytics SDK (Sensors Analytics).
 */
object SensorDataUtils {

    fun trackViewScreen(page: String) {
        // The page is recorded both as the screen name and as the page_name property.
        SensorsDataAPI.sharedInstance().trackViewScreen(page, JSONObject().put("page_name", page))
    }

    fun trackDialog(page: String, dialogType: Int) {
        SensorsDataAPI.sharedInstance().track("DialogShow", JSONObject()
                .put("page_name", page)
                .put("dialog_type", dialogType))
    }

    fun trackDialogClick(page: String, dialogType: Int, button: String) {
        SensorsDataAPI.sharedInstance().track("DialogClick", JSONObject()
                .put("page_name", page)
                .put("dialog_type", dialogType)
                .put("button_name", button))
    }
}
