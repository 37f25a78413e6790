/*
 * Sends one app_install statistics event per call, carrying the package name under package_name,
 * through the shared StatsTracker.
 */
package com.net.core

import android.content.Context
import org.json.JSONObject

/**
 * Reports each installed package to the SDK's statistics.
 */
class InstallEventHandler private constructor(private val context: Context) {

    fun handleInstall(packageName: String) {
        // Nothing here learns whether the event reached the server.
        StatsTracker.getInstance(context).track(EVENT, JSONObject().put("package_name", packageName))
    }

    companion object {
        const val EVENT = "app_install"

        /** A handler of the application's context; it keeps no state of its own. */
        @JvmStatic
        fun getInstance(context: Context): InstallEventHandler = InstallEventHandler(context.applicationContext)
    }
}
