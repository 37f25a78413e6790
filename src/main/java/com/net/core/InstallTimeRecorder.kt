/*
 * Stores the current time in milliseconds under "install_time_" plus the package name. A later
 * call for the same package overwrites it, and apply writes in the background.
 */
package com.net.core

import android.content.Context

/**
 * Keeps the time each offer-wall package was installed, in the SDK's preferences.
 */
object InstallTimeRecorder {

    const val KEY_PREFIX = "install_time_"

    @JvmStatic
    fun recordInstallTime(context: Context, packageName: String) {
        context.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE).edit()
            .putLong(KEY_PREFIX + packageName, System.currentTimeMillis()).apply()
    }
}
