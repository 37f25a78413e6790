/*
 * Gson target for the update-check answer: a flag saying whether an update exists, and config
 * describing the download, which is null when the answer has none.
 */
package com.tornetra.animal_elimination.http.bean

class CheckUpdateResponse {
    /** True when a newer version than the requesting one exists. */
    var isUpdateFlag: Boolean = false
    var config: Config? = null

    class Config {
        var downUrl: String? = null
        var versionName: String? = null
        /** Size of the APK as shown, e.g. "25.3M". */
        var size: String? = null
        var isForceUpdate: Boolean = false
    }
}
